/*
 * One click_info row: the plan name and the click time in milliseconds.
 */
package app.adstore;

public class ClickRecord {
    public String planName = "";
    public long clickTime = 0;
}
