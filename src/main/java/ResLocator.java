// The texts of the main menu's pages.
public class ResLocator {
    public static String[] mainMenu = new String[]{"Играть", "Помощь", "Настройки", "Авторы", "Выход"};
    public static String[] stageMenu = new String[]{"Сюжет", "На время", "Испытание"};
    public static String[] stageInfo = new String[]{
        "Сюжет: четыре локации, задание за заданием.",
        "На время: выполните задание, пока не вышло время.",
        "Испытание: стреляйте, пока вас не подстрелили."};
    public static String[] stageInfoHighlight = new String[]{"Сюжет:"};
    public static String[] extraMenu = new String[]{"Новая игра", "Продолжить"};
}
