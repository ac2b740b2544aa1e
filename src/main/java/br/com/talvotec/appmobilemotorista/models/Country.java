/*
 * Describes a country as a Sugar ORM record filled from server JSON: a name, a unique country id,
 * initials, and an input mask that starts as an empty string. A nested RegexOptions class pairs
 * pattern text with an options number, and the LoginType enum turns a text label into email, phone
 * or a fallback. The selected flag has no @SerializedName, so server JSON does not fill it.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import java.io.Serializable;

public class Country extends SugarRecord {

    @SerializedName("Nome")
    private String name;
    /**
     * Unique constraint on the stored table, so two saved rows cannot share a country id.
     */
    @SerializedName("Id")
    @Unique
    private long countryId;
    @SerializedName("Sigla")
    private String countryInitials;
    @SerializedName("Mascara")
    private String mask = "";
    private boolean selected;

    /**
     * Declared as an inner, non-static class, so creating one needs an enclosing Country instance.
     */
    public class RegexOptions implements Serializable {

        @SerializedName("Options")
        private int options;
        @SerializedName("Pattern")
        private String regexValidation;

        public RegexOptions() {
        }

        public int getOptions() {
            return options;
        }

        public void setOptions(int options) {
            this.options = options;
        }

        public String getRegexValidation() {
            return regexValidation;
        }

        public void setRegexValidation(String regexValidation) {
            this.regexValidation = regexValidation;
        }
    }

    public enum LoginType {
        EMAIL("email"), PHONE("telefone"), OTHER("");

        private String typeName;

        private LoginType(String typeName) {
            this.typeName = typeName;
        }

        /**
         * Compares case-insensitively against each label in declaration order and returns the
         * first match; for example "TELEFONE" gives PHONE. A name matching neither label,
         * including null, falls through to OTHER.
         */
        public static LoginType getTypeByName(String name) {

            for (LoginType type : values()) {
                if (type.typeName.equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return OTHER;
        }
    }

    public Country() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns a boxed Long built from the primitive field, so the result is never null.
     */
    public Long getCountryId() {
        return countryId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public String getCountryInitials() {
        return countryInitials;
    }

    public void setCountryInitials(String countryInitials) {
        this.countryInitials = countryInitials;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
