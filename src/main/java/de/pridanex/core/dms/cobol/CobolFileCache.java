/*
 * Holds one arbitrary data object next to a fixed list of files and remembers the newest
 * modification time seen among them. isUpToDate stays false while any file is newer than that
 * time, and only update raises it.
 */
package de.pridanex.core.dms.cobol;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;

public class CobolFileCache {

    private List<Path> files = new ArrayList<Path>();

    /**
     * Starts at zero milliseconds, so any file with a later modification time makes isUpToDate
     * false until update has run.
     */
    private FileTime lastTimestamp = FileTime.fromMillis(0);

    private Object data = null;

    public CobolFileCache(Path... files) {
        if (files != null) {
            for (Path path : files) {
                this.files.add(path);
            }
        }
    }

    /**
     * Returns false at the first file newer than the recorded time. An empty list yields true, and
     * an unreadable or missing file makes readAttributes throw IOException.
     */
    public boolean isUpToDate() throws IOException {

        for (Path file : files) {
            BasicFileAttributes attr = Files.readAttributes(file, BasicFileAttributes.class);
            if (attr.lastModifiedTime().compareTo(lastTimestamp) > 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only ever raises lastTimestamp, to the newest modification time among all files, so a
     * following isUpToDate returns true until a file changes again.
     */
    public void update() throws IOException {
        for (Path file : files) {
            BasicFileAttributes attr = Files.readAttributes(file, BasicFileAttributes.class);
            if (attr.lastModifiedTime().compareTo(lastTimestamp) > 0) {
                lastTimestamp = attr.lastModifiedTime();
            }
        }
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

}
