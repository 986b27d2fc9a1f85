// Stand-in for AppsFlyer's purchase connector ValidationFailureData: why a purchase was not
// validated.
package com.appsflyer.internal.models;

public class ValidationFailureData {
    private final String description;

    public ValidationFailureData(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "ValidationFailureData(description=" + description + ")";
    }
}
