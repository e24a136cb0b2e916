/*
 * A plain holder of the Facebook user's id, name, mail, profile link and image path. All five
 * fields have setters, but only id, name and mail have getters.
 */
package com.jalbevio.commons.facebook;

/**
 * The logged-in user's profile, stored with FacebookSettings.
 */
public class FacebookUserProfile {
    private String id;
    private String name;
    private String link;
    private String imagePath;
    private String mail;

    public String getId() {
        return id;
    }

    public String getMail() {
        return mail;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setName(String name) {
        this.name = name;
    }
}
