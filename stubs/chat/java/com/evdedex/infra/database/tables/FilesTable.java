// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.database.tables;

public class FilesTable {
    public enum LoadStatus {
        NOT_STARTED, PROCESSING, REQUESTING_URL, DOWNLOADING, COMPLETED, FAILED
    }
}
