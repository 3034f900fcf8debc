// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.model;

import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.database.tables.FilesTable;

public class AmsFiles {
    public void updateRelativePath(long fileRowId, String relativePath) {
    }

    public DataBaseCommand<Void> updateLocalPath(long fileRowId, String localPath) {
        return new DataBaseCommand<>(() -> null);
    }

    public void updateStatus(long fileRowId, FilesTable.LoadStatus status) {
    }
}
