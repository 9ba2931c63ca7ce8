package com.ralroza.photocollage.model;

import android.net.Uri;

/**
 * A media-store bucket as the picker lists it: its id, its name and the uri of its cover image.
 */
public class Album {
    public final String albumId;
    public final String albumName;
    public final Uri imgUri;

    public Album(String albumId, String albumName, Uri imgUri) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.imgUri = imgUri;
    }
}
