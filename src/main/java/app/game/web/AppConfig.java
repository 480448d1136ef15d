package app.game.web;

public abstract class AppConfig {
    public static String qid = "x00001";
    public static String uid = "";
    public static String oaid = "";
    public static int notchHeight = 0;
}
