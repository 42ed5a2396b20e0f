// The table that the integrity guards of the game compare with, and the start of the game on the first startApp().
public class GuardTable {
    public static int[] entries = new int[]{55988, 7854, 35191, 35191, 64846, 63181, 45045, 48324,
            0, 0, 0, 0, 0, 0, 54675, 31706, 45045, 64846};
    private iApp midlet;

    public GuardTable(iApp midlet) {
        this.midlet = midlet;
    }

    public void start() {
        midlet.initGame();
        midlet.showGame();
    }
}
