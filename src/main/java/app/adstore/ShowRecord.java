/*
 * One show_info row: the plan name and the display time in milliseconds.
 */
package app.adstore;

public class ShowRecord {
    public String planName = "";
    public long showTime = 0;
}
