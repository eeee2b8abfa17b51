/*
 * Serializable person on either side of a meeting; userId is compared with the stored user ID to
 * tell which side is the current user.
 */
package me.welretor.model;

import java.io.Serializable;

public class User implements Serializable {
    private String userId;
    private String name;
    private String title;
    private String company;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getCompany() {
        return company;
    }
}
