// Stand-in for AppsFlyer's purchase connector Store.
package com.appsflyer.api;

public enum Store {
    GOOGLE
}
