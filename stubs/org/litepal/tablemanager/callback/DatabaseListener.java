// Stand-in for LitePal 3 tablemanager.callback.DatabaseListener (not served here): told when the database is
// created or upgraded.
package org.litepal.tablemanager.callback;

public interface DatabaseListener {
    void onCreate();

    void onUpgrade(int oldVersion, int newVersion);
}
