/*
 * Orders several unrelated element types through one raw Comparator, with the kind passed to the
 * constructor fixing which rule compare applies for the life of the instance. Kinds 0 to 4 order
 * byte arrays, files and named entries; kind 5 and any other value order app records by name,
 * ignoring case. Each branch casts both arguments to its own type, so a collection sorted with a
 * given kind must hold only that type, or compare throws ClassCastException.
 */
package app.worker;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;

import app.coroutine.util.EntryHolder;
import app.coroutine.util.NamedEntry;
import apps.AppInfo;
import com.briletia.sleep.timer.off.music.relax.templets.AppCleaner;
import storage.FileConstants;

/**
 * Comparator whose ordering is selected by {@code kind}.
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind= kind;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (kind) {
            case 5 -> {
                AppInfo appInfo0 = (AppInfo) o1;
                AppInfo appInfo1 = (AppInfo) o2;
                AppCleaner helper = AppCleaner.instance;
                return appInfo0.name.compareToIgnoreCase(appInfo1.name);
            }
            case 1 -> {
                File file0 = (File) o1;
                File file1 = (File) o2;
                // Newest first.
                return Long.compare(file1.lastModified(), file0.lastModified());
            }
            case 2 -> {
                EntryHolder entry0 = (EntryHolder) o1;
                EntryHolder entry1 = (EntryHolder) o2;
                // The comparison is case-sensitive, so uppercase ASCII names sort before lowercase
                // ones, for example "Zed" before "apple".
                return ((NamedEntry) entry0).name.compareTo(((NamedEntry) entry1).name);
            }
            case 3 -> {
                File file0 = (File) o1;
                File file1 = (File) o2;
                Charset charset = FileConstants.charset;
                // Only the first FileConstants.prefixLength characters are compared, so names that
                // differ only after the prefix compare equal. Every name must be at least that
                // long, or substring throws.
                String filenamePrefix0 = file0.getName().substring(0, FileConstants.prefixLength);
                final String filenamePrefix1 = file1.getName().substring(0, FileConstants.prefixLength);
                return filenamePrefix0.compareTo(filenamePrefix1);
            }
            case 4 -> {
                File file0 = (File) o1;
                File file1 = (File) o2;
                Charset charset = FileConstants.charset;
                // The operands are swapped, which gives descending name order, for example "b.log"
                // before "a.log".
                return file1.getName().compareTo(file0.getName());
            }
            case 0 -> {
                byte[] bytes0 = (byte[]) o1;
                byte[] bytes1 = (byte[]) o2;
                // Shorter arrays sort first whatever their content, so {9} comes before {0, 0}.
                if (bytes0.length != bytes1.length) {
                    return bytes0.length - bytes1.length;
                }
                for(int i = 0; i < bytes0.length; i++) {
                    if(bytes0[i] != bytes1[i]) {
                        // Bytes compare as signed values, so 0xFF (-1) sorts before 0x02. The
                        // subtraction cannot overflow because both operands lie in -128..127.
                        return bytes0[i] - bytes1[i];
                    }
                }
                return 0;
            }
            default -> {
                AppInfo appInfo0 = (AppInfo) o1;
                AppInfo appInfo1 = (AppInfo) o2;
                AppCleaner helper = AppCleaner.instance;
                return appInfo0.name.compareToIgnoreCase(appInfo1.name);
            }
        }
    }
}
