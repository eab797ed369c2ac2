/*
 * Plain record for one backup: an optional label, two time stamps formatted as year-month-day and
 * time, and an enabled flag, all public and mutable.
 */
package com.dortevo.cards;


public final class BackupEntry {

    public String label = null;
    /**
     * Both stamps are taken at construction; toString shows only the creation time.
     */
    public String created = CardCrypto.formatCurrentTime("yyyy-MM-dd, HH:mm:ss");
    public String modified = CardCrypto.formatCurrentTime("yyyy-MM-dd, HH:mm:ss");
    /**
     * New entries start enabled.
     */
    public boolean enabled = true;

    @Override
    public String toString() {
        return created;
    }
}
