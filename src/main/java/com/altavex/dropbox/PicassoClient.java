/*
 * Builds a shared Picasso instance with an extra request handler. That handler serves
 * dropbox-scheme uris with 64 by 64 JPEG thumbnails fetched through the given Dropbox client.
 * getPicasso returns null until init has run.
 */
package com.altavex.dropbox;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ThumbnailFormat;
import com.dropbox.core.v2.files.ThumbnailSize;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Picasso set up to load the thumbnails of Dropbox images ("dropbox://dropbox/<path>" uris).
 */
public class PicassoClient {
    /**
     * Null until init runs; each later init replaces it with a new instance.
     */
    private static Picasso sPicasso;

    public static void init(Context context, DbxClientV2 dbxClient) {
        sPicasso = new Picasso.Builder(context).addRequestHandler(new FileThumbnailRequestHandler(dbxClient)).build();
    }

    public static Picasso getPicasso() {
        return sPicasso;
    }

    static class FileThumbnailRequestHandler extends RequestHandler {
        static final String SCHEME = "dropbox";
        private final DbxClientV2 client;

        FileThumbnailRequestHandler(DbxClientV2 client) {
            this.client = client;
        }

        @Override
        public boolean canHandleRequest(Request data) {
            // Only the scheme is checked, so the authority part of the uri is ignored.
            return SCHEME.equals(data.uri.getScheme());
        }

        @Override
        public Result load(Request request, int networkPolicy) throws IOException {
            // The uri's path is used as the Dropbox path, for example "/trips/beach.jpg".
            try (DbxDownloader<FileMetadata> downloader = client.files().getThumbnailBuilder(request.uri.getPath())
                    .withFormat(ThumbnailFormat.JPEG).withSize(ThumbnailSize.W64H64).start()) {
                return new Result(BitmapFactory.decodeStream(downloader.getInputStream()), Picasso.LoadedFrom.NETWORK);
            } catch (DbxException e) {
                // load may only throw IOException, so Dropbox errors are wrapped and Picasso
                // treats them as a failed load.
                throw new IOException(e);
            }
        }
    }
}
