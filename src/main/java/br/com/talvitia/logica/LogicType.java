/*
 * Lists the kinds of generated logic, each holding a bundle key that getDescription resolves to
 * localized text through BundleUtils.
 */
package br.com.talvitia.logica;

import com.arch.bundle.BundleUtils;

public enum LogicType {

    SEARCH("label.logicSearch"), CRUD("label.logicCrud"), MASTER_DETAIL("label.logicMasterDetail");

    private LogicType(String description) {
        this.description = description;
    }

    private String description;

    public String getDescription() {
        return BundleUtils.messageBundle(description);
    }


}
