/*
 * Describes a network by name, hint text and an int logo. Each constructor sets a larger subset of
 * these; when not given, the logo is 0 and the name and hint are null.
 */
package com.taltevo.profiler.models;

public class Network {

    private String networkName;
    private String networkHint;
    /**
     * Stays 0 unless a constructor or setNetworkLogo gives it a value.
     */
    private int networkLogo;
    /**
     * Starts false in every constructor; only setDeselected changes it.
     */
    private boolean deselected = false;

    public Network(){}

    public Network(String networkName) {
        this.networkName = networkName;
    }

    public Network(String networkName, int networkLogo){
        this.networkName = networkName;
        this.networkLogo = networkLogo;
    }

    public Network(String networkName, int networkLogo, String networkHint){
        this.networkName = networkName;
        this.networkLogo = networkLogo;
        this.networkHint = networkHint;
    }

    public String getNetworkHint() {
        return networkHint;
    }

    public int getNetworkLogo() {
        return networkLogo;
    }

    public String getNetworkName() {
        return networkName;
    }

    public boolean isDeselected() {
        return deselected;
    }

    public void setDeselected(boolean deselected) {
        this.deselected = deselected;
    }

    public void setNetworkHint(String networkHint) {
        this.networkHint = networkHint;
    }

    public void setNetworkLogo(int networkLogo) {
        this.networkLogo = networkLogo;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }
}
