/*
 * Holds the usages of a single data set in a UsageModelList that is created empty with the object.
 */
package com.eltetix.ivattenfall.model.usage;

import com.eltetix.ivattenfall.model.UsageModelList;

public class UsageDatasetModel {
    public UsageModelList usageModels;
    public UsageDatasetModel() {
        usageModels = new UsageModelList();
    }

    /**
     * Empties the list in place; references to usageModels held elsewhere see the change.
     */
    public void clearItem() {
        usageModels.clear();
    }
}
