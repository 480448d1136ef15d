package app.game.web;

public abstract class AppConfig {
    public static String qid = "x00001";
    public static String uid = "";
    public static String oaid = "";
    public static int notchHeight = 0;
    // Servers, settings that a run or test points at its own
    public static String reportHost = "http://api.report.example/";
    public static String configUrl = "http://api.report.example/hxc/ad/config";
    public static String gameUrl = "http://game.report.example/haixiaochu/";
}
