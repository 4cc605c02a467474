/*
 * Carries one news entry. Its id, title, publication date, author and link are fixed at
 * construction, while description and image source can still be changed through setters; toString
 * lists every field except the image source.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

import java.util.Date;

public class ApiNewsItem implements ApiData {
    private static final long serialVersionUID = 1455558304260868854L;

    private long id;
    
    private String title;
    private String description;

    private Date publishedDate;
    private String author;
    private String link;
    
    private String imageSrc;

    protected ApiNewsItem() {
        super();
    }

    public ApiNewsItem(long id, String title, String description, Date publishedDate, String author, String link) {
        this.id = id;
        this.title = title;
        // Goes through setDescription, which only stores the value, so this matches a plain
        // assignment.
        setDescription(description);
        this.publishedDate = publishedDate;
        this.author = author;
        this.link = link;
        
        // No constructor argument feeds the image source; it stays null until setImageSrc is
        // called.
        this.imageSrc = null;
    }

    public long getId() {
        return this.id;
    }
    
    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getPublishedDate() {
        return this.publishedDate;
    }

    public String getAuthor() {
        return this.author;
    }

    public String getLink() {
        return this.link;
    }
    
    public String getImageSrc() {
        return this.imageSrc;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }
    
    @Override
    public String toString() {
        // Null fields print as the text null, e.g. a missing author gives ", Author: null"; the
        // date prints through Date.toString.
        StringBuilder builder = new StringBuilder(60);
        builder.append(getId());
        builder.append("(");
        builder.append(getTitle());
        builder.append(")");
        builder.append(": ");
        builder.append(getDescription());
        builder.append(", Date: ");
        builder.append(getPublishedDate());
        builder.append(", Author: ");
        builder.append(getAuthor());
        builder.append(", Link: ");
        builder.append(getLink());
        return builder.toString();
    }
}
