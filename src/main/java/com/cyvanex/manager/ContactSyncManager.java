/*
 * Filters contact-related SyncBundles and forwards them to DataSyncManager. Only three types pass;
 * any other bundle is dropped without effect.
 */
package com.cyvanex.manager;

import com.cyvanex.entity.SyncBundle;

/** 联系人同步：只转发好友、群相关的SyncBundle（删除好友、改备注、改群名） */
public class ContactSyncManager {
    private static final ContactSyncManager INSTANCE = new ContactSyncManager();

    public static ContactSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync(SyncBundle bundle) {
        int type = bundle.getType();
        // A bundle of any type not listed here never reaches the pages.
        if (type == SyncBundle.TYPE_DELETE_FRIEND || type == SyncBundle.TYPE_MODIFY_GROUP_NAME
                || type == SyncBundle.TYPE_MODIFY_FRIEND_NAME) {
            DataSyncManager.getInstance().sync(bundle);
        }
    }

    /**
     * Same as sync.
     */
    public void notifySync(SyncBundle bundle) {
        sync(bundle);
    }
}
