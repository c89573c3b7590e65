/*
 * Gson-read country with id, name, dial code and active flag.
 */
package com.talnera.neestream.mobile.model.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Country {
    /**
     * Only name can be changed after parsing; the boxed id, dialCode and active are set by Gson
     * alone and are null when the JSON omits them.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("dialCode")
    @Expose
    private String dialCode;

    @SerializedName("active")
    @Expose
    private Boolean active;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public Boolean getActive() {
        return active;
    }
}
