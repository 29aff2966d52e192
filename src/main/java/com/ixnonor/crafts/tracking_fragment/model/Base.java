/*
 * Holds a version number and a Home that Gson reads from the JSON keys "version" and "home".
 * Instances are compared, hashed and printed by both fields, and only home has a getter.
 */
package com.ixnonor.crafts.tracking_fragment.model;

import proguard.annotation.Keep;

import util.Equality;

import com.google.gson.annotations.SerializedName;

import unnamed.Home;

@Keep
public final class Base {

    /**
     * Stays 0 when the JSON lacks a "version" key, since Gson leaves absent fields at their
     * defaults.
     */
    @SerializedName("version")
    private int version;

    @SerializedName("home")
    private Home home;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // Also returns false for null, because instanceof is false for null.
        if (!(o instanceof Base)) {
            return false;
        }

        Base base = (Base) o;

        if (this.version != base.version) {
            return false;
        }

        if (!Equality.areEqual(this.home, base.home))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal instances hash alike; version 2 contributes
        // 62 and a missing home 0.
        return 31 * this.version + (this.home == null ? 0 : this.home.hashCode());
    }

    @Override
    public String toString() {
        return "Base(version=" + this.version + ", home=" + this.home + ')';
    }

    /**
     * Getters
     */
    public Home getHome() {
        return home;
    }
}
