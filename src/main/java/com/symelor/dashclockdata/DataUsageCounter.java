package com.symelor.dashclockdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.preference.PreferenceManager;

import java.text.DecimalFormat;

/**
 * Keeps a running byte count across reboots by saving the running total and the last raw
 * boot-relative counter in preferences. Results are published through the static text fields.
 */
public class DataUsageCounter {

    //create variables
    static String MOBILE_USAGE_TEXT, WIFI_USAGE_TEXT, MOBILE_REMAINING_TEXT, WIFI_REMAINING_TEXT;
    SharedPreferences dataPrefs, settingsPrefs;
    SharedPreferences.Editor prefsEditor;
    long totalBytes, storedTotalBytes, currentTotalBytes, mobileBytes, storedMobileBytes, currentMobileBytes, wifiBytes;

    public DataUsageCounter(Context context) {
        //get instances of the shared preferences
        dataPrefs = context.getSharedPreferences("DashClockDataUsagePrefs", Context.MODE_PRIVATE);
        settingsPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Adds the traffic since the previous call to the saved totals, rebuilds the four texts and
     * saves the new state. Traffic after the last call but before a reboot is lost, since only the
     * new boot's counter gets added.
     */
    public void updateUsage() {
        //create a local decimalformat variable for formatting purposes
        DecimalFormat formatter;
        //Check if device doesn't support network data statistics (or network data statistics is currently disabled) - flag as not available
        if (TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED && TrafficStats.getMobileRxBytes() == TrafficStats.UNSUPPORTED) {
            // Nothing is saved on this path, so the stored counts stay as they were until
            // statistics return.
            MOBILE_USAGE_TEXT = "NA";
            WIFI_USAGE_TEXT = "NA";
            MOBILE_REMAINING_TEXT = "";
            WIFI_REMAINING_TEXT = "";
        }
        else{
            //Check if device doesn't support mobile data statistics (or mobile data statistics is currently disabled)
            if (TrafficStats.getMobileRxBytes() == TrafficStats.UNSUPPORTED) {
                mobileBytes = TrafficStats.UNSUPPORTED;
                MOBILE_USAGE_TEXT = "NA";
                MOBILE_REMAINING_TEXT = "";
            } else {
                //get used mobile bytes
                mobileBytes = dataPrefs.getLong("sp_mobile", 0);
                storedMobileBytes = dataPrefs.getLong("sp_stored_mobile", 0);

                //Use the total amount of bytes received and transmitted since device boot to calculate a new total
                //NOTE: Operators have their own systems of counting, so this may not match real usage!
                currentMobileBytes = (TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes());
                //if there is no stored mobile data set, then store the current mobile data as the base
                if (storedMobileBytes == 0) {
                    // On the first run the baseline equals the current counter, so the delta is
                    // zero and traffic before the first call is not counted.
                    storedMobileBytes = currentMobileBytes;
                }
                //if the recorded current bytes is smaller than the previous recorded current bytes, then the device must have rebooted
                // so use the total current bytes + the previous sp bytes count to restore the count from before the reboot
                if (currentMobileBytes >= storedMobileBytes) {
                    // Example: a saved total of 10,000, a last counter of 5,000 and a current
                    // counter of 7,000 give 12,000.
                    mobileBytes = mobileBytes + (currentMobileBytes - storedMobileBytes);
                } else {
                    // Example: a last counter of 7,000 and a current counter of 1,500 after a
                    // reboot add 1,500.
                    mobileBytes = mobileBytes + currentMobileBytes;
                }

                //Get the decimal formatting option from settings, and set it as used below
                if (settingsPrefs.getString("pref_key_data_counter_formatting", "2").equals("0")) {
                    // An unknown setting value falls through to two decimals, the same as the
                    // default "2".
                    formatter = new DecimalFormat("#");
                } else if (settingsPrefs.getString("pref_key_data_counter_formatting", "2").equals("1")) {
                    formatter = new DecimalFormat("#.#");
                } else {
                    formatter = new DecimalFormat("#.##");
                }

                //format the returned number appropriately
                if (mobileBytes < 1048576) { //B to kB
                    MOBILE_USAGE_TEXT = (formatter.format(mobileBytes / 1024.0)) + " kB";
                } else if (mobileBytes >= 1048576 && mobileBytes < 1048576 * 1024) { //kB to MB
                    MOBILE_USAGE_TEXT = (formatter.format(mobileBytes / 1024.0 / 1024.0)) + " MB";
                } else { //MB to GB
                    MOBILE_USAGE_TEXT = (formatter.format(mobileBytes / 1024.0 / 1024.0 / 1024.0)) + " GB";
                }
                // The quota is stored in megabytes. The 1024L factors make the product long so
                // large quotas cannot overflow int. The default 2048 means 2 GB.
                long mobileDataQuotaRemaining = ((dataPrefs.getInt("sp_mobile_quota", 2048) * 1024L * 1024L) - mobileBytes);
                //if mobiledataquotaremaining is less than 0, set it as 0 instead
                if (mobileDataQuotaRemaining < 0) {
                    // Usage past the quota shows as zero instead of a negative amount.
                    MOBILE_REMAINING_TEXT = "0 kB";
                } else if (mobileDataQuotaRemaining < 1048576 && mobileDataQuotaRemaining >= 0) { //B to kB
                    MOBILE_REMAINING_TEXT = (formatter.format(mobileDataQuotaRemaining / 1024.0)) + " kB";
                } else if (mobileDataQuotaRemaining >= 1048576 && mobileDataQuotaRemaining < 1048576 * 1024) { //kB to MB
                    MOBILE_REMAINING_TEXT = (formatter.format(mobileDataQuotaRemaining / 1024.0 / 1024.0)) + " MB";
                } else { //MB to GB
                    MOBILE_REMAINING_TEXT = (formatter.format(mobileDataQuotaRemaining / 1024.0 / 1024.0 / 1024.0)) + " GB";
                }
            }

            //Check if device doesn't support total data (mobile and wifi) statistics (or total data statistics is currently disabled)
            if (TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED) {
                totalBytes = TrafficStats.UNSUPPORTED;
                WIFI_USAGE_TEXT = "NA";
                WIFI_REMAINING_TEXT = "";
            } else {
                //get total used data bytes
                totalBytes = dataPrefs.getLong("sp_total", 0);
                storedTotalBytes = dataPrefs.getLong("sp_stored_total", 0);
                //Use the total amount of bytes received and transmitted since device boot to calculate a new total
                //NOTE: Operators have their own systems of counting, so this may not match real usage!
                currentTotalBytes = (TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes());
                //if there is no stored total data set, then store the current total data as the base
                if (storedTotalBytes == 0) {
                    storedTotalBytes = currentTotalBytes;
                }
                //if the recorded current bytes is smaller than the previous recorded current bytes, then the device must have rebooted
                // so use the total current bytes + the previous sp bytes count to restore the count from before the reboot
                if (currentTotalBytes >= storedTotalBytes) {
                    totalBytes = totalBytes + (currentTotalBytes - storedTotalBytes);
                } else {
                    totalBytes = totalBytes + currentTotalBytes;
                }

                //total usage includes mobile usage, so it can never be smaller than the mobile usage
                if(totalBytes<mobileBytes){
                    // Keeps wifiBytes from going negative when the two separately tracked counts
                    // drift apart.
                    totalBytes = mobileBytes;
                }
                //because total bytes counts mobile usage too, calculate wifi usage instead
                wifiBytes = totalBytes - mobileBytes;

                //Get the decimal formatting option from settings, and set it as used below
                if (settingsPrefs.getString("pref_key_data_counter_formatting", "2").equals("0")) {
                    formatter = new DecimalFormat("#");
                } else if (settingsPrefs.getString("pref_key_data_counter_formatting", "2").equals("1")) {
                    formatter = new DecimalFormat("#.#");
                } else {
                    formatter = new DecimalFormat("#.##");
                }

                //format the returned number appropriately
                if (wifiBytes < 1048576) { //B to kB
                    WIFI_USAGE_TEXT = (formatter.format(wifiBytes / 1024.0)) + " kB";
                } else if (wifiBytes >= 1048576 && wifiBytes < 1048576 * 1024) { //kB to MB
                    WIFI_USAGE_TEXT = (formatter.format(wifiBytes / 1024.0 / 1024.0)) + " MB";
                } else { //MB to GB
                    WIFI_USAGE_TEXT = (formatter.format(wifiBytes / 1024.0 / 1024.0 / 1024.0)) + " GB";
                }
                // Same megabyte quota scheme, but the default 50*1024 is 50 GB, counted against
                // wifi bytes only.
                long wifiDataQuotaRemaining = ((dataPrefs.getInt("sp_wifi_quota", 50*1024) * 1024L * 1024L) - wifiBytes);
                //if wifidataquotaremaining is less than 0, set it as 0 instead
                if (wifiDataQuotaRemaining < 0) {
                    WIFI_REMAINING_TEXT = "0 kB";
                } else if (wifiDataQuotaRemaining < 1048576 && wifiDataQuotaRemaining >= 0) { //B to kB
                    WIFI_REMAINING_TEXT = (formatter.format(wifiDataQuotaRemaining / 1024.0)) + " kB";
                } else if (wifiDataQuotaRemaining >= 1048576 && wifiDataQuotaRemaining < 1048576 * 1024) { //kB to MB
                    WIFI_REMAINING_TEXT = (formatter.format(wifiDataQuotaRemaining / 1024.0 / 1024.0)) + " MB";
                } else { //MB to GB
                    WIFI_REMAINING_TEXT = (formatter.format(wifiDataQuotaRemaining / 1024.0 / 1024.0 / 1024.0)) + " GB";
                }

            }


            //store our added data usage and the current traffic stats
            prefsEditor = dataPrefs.edit();
            // The raw boot-relative counters, not the running totals, become the baselines for the
            // next call's delta. A counter that is unavailable keeps what was stored for it.
            if (mobileBytes != TrafficStats.UNSUPPORTED) {
                prefsEditor.putLong("sp_mobile", mobileBytes);
                prefsEditor.putLong("sp_stored_mobile", currentMobileBytes);
            }
            if (totalBytes != TrafficStats.UNSUPPORTED) {
                prefsEditor.putLong("sp_total", totalBytes);
                prefsEditor.putLong("sp_stored_total", currentTotalBytes);
            }
            // commit writes synchronously before returning, and its result is ignored.
            prefsEditor.commit();
        }
    }

}
