/*
 * Serializable data holder: an int rom_type and nested extras carrying a type string, exposed only
 * through plain getters and setters.
 */
package com.valsalio.didi.jpush;

import java.io.Serializable;

public class JpushBean implements Serializable {
    private int rom_type;
    private NExtrasBean n_extras;

    public int getRom_type() {
        return rom_type;
    }

    public void setRom_type(int rom_type) {
        this.rom_type = rom_type;
    }

    public NExtrasBean getN_extras() {
        return n_extras;
    }

    public void setN_extras(NExtrasBean n_extras) {
        this.n_extras = n_extras;
    }

    /**
     * Must stay Serializable too, or serializing a JpushBean whose n_extras is set throws
     * NotSerializableException.
     */
    public static class NExtrasBean implements Serializable {
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

}
