/*
 * Plain holder for three identifier strings. The three-argument constructor routes through the
 * setters, and the empty constructor leaves all three fields null.
 */
package com.eltetix.ivattenfall.controller;

public class Ids {
    private String caid;
    private String bpid;
    private String cpid;

    public Ids() {
    }

    public Ids(String caid, String bpid, String cpid) {
        setCaid(caid);
        setBpid(bpid);
        setCpid(cpid);
    }

    public String getCaid() {
        return caid;
    }

    public void setCaid(String caid) {
        this.caid = caid;
    }

    public String getBpid() {
        return bpid;
    }

    public void setBpid(String bpid) {
        this.bpid = bpid;
    }

    public String getCpid() {
        return cpid;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }
}
