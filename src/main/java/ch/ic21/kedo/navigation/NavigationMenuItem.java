/*
 * Plain holder for one navigation menu entry: an id, a name, top and bottom texts, and an image
 * resource id.
 */
package ch.ic21.kedo.navigation;

public class NavigationMenuItem {

    private final int id;
    private final String name;
    private String subtitle;
    private String description;
    private int imageRes;

    public NavigationMenuItem(int id, String name, String subtitle, String description, int imageRes) {
        this.id = id;
        this.name = name;
        this.subtitle = subtitle;
        this.description = description;
        this.imageRes = imageRes;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public int getImageRes() {
        return imageRes;
    }

    /**
     * Produces id(name): subtitle, Image: imageRes, leaving out the description. For id 3, name
     * "news", subtitle "Latest" and image 7 the result is "3(news): Latest, Image: 7".
     */
    @Override
    public String toString() {
        return new StringBuilder(60)
                .append(getId())
                .append("(")
                .append(getName())
                .append(")")
                .append(": ")
                .append(getSubtitle())
                .append(", Image: ")
                .append(getImageRes())
                .toString();
    }
}
