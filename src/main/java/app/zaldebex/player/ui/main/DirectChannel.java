package app.zaldebex.player.ui.main;

/** A channel given directly by its title, stream URL and image URL. */
public final class DirectChannel {
    public final String imageUrl;
    public final String streamUrl;
    public final String title;

    public DirectChannel(String title, String streamUrl, String imageUrl) {
        this.title = title;
        this.streamUrl = streamUrl;
        this.imageUrl = imageUrl;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equal only when title, stream URL and image URL all match. A null field in this instance
        // throws here rather than comparing as equal.
        return (obj instanceof DirectChannel) && this.title.equals(((DirectChannel) obj).title) && this.streamUrl.equals(((DirectChannel) obj).streamUrl) && this.imageUrl.equals(((DirectChannel) obj).imageUrl);
    }

    public final int hashCode() {
        // Uses the same three fields as equals, so equal channels always hash alike.
        return this.imageUrl.hashCode() + (this.streamUrl.hashCode() + this.title.hashCode() * 31) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("DirectChannel(title=");
        sb.append(this.title);
        sb.append(", streamUrl=");
        sb.append(this.streamUrl);
        sb.append(", imageUrl=");
        sb.append(this.imageUrl);
        sb.append(")");
        return sb.toString();
    }
}
