package org.robovm.pods.mobile;

/**
 * What is shared: a subject, a message, a link and an image file, each optional.
 */
public class ShareItem {

    private String subject;
    private String message;
    private String url;
    private String imageUrl;

    public String getSubject() {
        return subject;
    }

    public ShareItem setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ShareItem setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ShareItem setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @param imageUrl the absolute path of an image file
     */
    public ShareItem setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }
}
