// The texts of the main menu's pages.
public class ResLocator {
    /**
     * Five main-menu labels in cursor order 0 to 4. The tests choose 1 for help, 2 for settings
     * and 3 for authors, and ExitTest uses 4.
     */
    public static String[] mainMenu = new String[]{"Играть", "Помощь", "Настройки", "Авторы", "Выход"};
    public static String[] modeMenu = new String[]{"Сюжет", "На время", "Испытание"};
    /**
     * One description per modeMenu entry, in the same order.
     */
    public static String[] modeInfo = new String[]{
        "Сюжет: четыре локации, задание за заданием.",
        "На время: выполните задание, пока не вышло время.",
        "Испытание: стреляйте, пока вас не подстрелили."};
    public static String[] modeInfoHighlight = new String[]{"Сюжет:"};
    public static String[] storyMenu = new String[]{"Новая игра", "Продолжить"};
}
