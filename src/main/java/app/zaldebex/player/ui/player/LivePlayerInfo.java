/*
 * Immutable value holding a single favorite flag. Its equals, hashCode and toString are all
 * derived from that flag plus fixed values.
 */
package app.zaldebex.player.ui.player;

/**
 * Display info for the live player. Only the favorite flag is carried; the other fields
 * always read as absent.
 */
public final class LivePlayerInfo {
    public final boolean isFavorite;

    public LivePlayerInfo(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only isFavorite is compared, so two instances are equal exactly when their flags match.
        return (obj instanceof LivePlayerInfo) && this.isFavorite == ((LivePlayerInfo) obj).isFavorite;
    }

    public final int hashCode() {
        // Boolean.hashCode(false) adds a constant term: true gives 1231*31 + 1237 = 39398, and
        // false gives 1237*31 + 1237 = 39584.
        return Boolean.hashCode(false) + (Boolean.hashCode(this.isFavorite) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("LivePlayerInfo(channelNumber=");
        // Appending a null Object prints the text null, which happens for each of the five fixed
        // fields; canCatchup always prints false.
        sb.append((Object) null);
        sb.append(", programTitle=");
        sb.append((Object) null);
        sb.append(", nextProgramTitle=");
        sb.append((Object) null);
        sb.append(", programStartMs=");
        sb.append((Object) null);
        sb.append(", programEndMs=");
        sb.append((Object) null);
        sb.append(", isFavorite=");
        sb.append(this.isFavorite);
        sb.append(", canCatchup=");
        sb.append(false);
        sb.append(")");
        return sb.toString();
    }
}
