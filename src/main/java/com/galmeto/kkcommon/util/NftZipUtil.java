/*
 * Extracts the zip at savePath + zipName into unzipPath, or into savePath when unzipPath is null
 * or empty, reading one entry at a time from a ZipInputStream. Before each entry it checks
 * NftConfigValueZip.stopped so another thread can cancel, and it skips any entry whose name
 * contains a ".." path segment.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.struct.NftZipInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class NftZipUtil {

    public static boolean unzip(NftConfigValueZip zip) {
        NftZipInfo info = zip.getZipInfo();
        String syspath = info.savePath;
        String unzip = info.unzipPath;
        String zipfile = info.zipName;
        try {
            // Paths are joined by plain concatenation, so savePath must end with a separator:
            // "/sd/nft/" + "a.zip" opens /sd/nft/a.zip.
            FileInputStream inputStream = new FileInputStream(syspath + zipfile);
            ZipInputStream inZip = new ZipInputStream(new BufferedInputStream(inputStream));
            ZipEntry zipEntry;
            String szName = "";
            byte[] buf = new byte[1024];
            int len;
            // The next entry is read before stopped is checked, so a stop takes effect only at an
            // entry boundary and the file being copied is finished.
            while ((zipEntry = inZip.getNextEntry()) != null && !zip.stopped) {
                szName = zipEntry.getName();
                if (hasParentSegment(szName)) {
                    inZip.closeEntry();
                    continue;
                }
                if (unzip != null && !unzip.isEmpty()) {
                    File dirFile = new File(unzip);
                    if (!dirFile.exists())
                        dirFile.mkdirs();
                }
                // entries go under the unzip dir, or next to the zip file when none is set
                String target = (unzip != null && !unzip.isEmpty() ? unzip : syspath) + szName;

                if (zipEntry.isDirectory()) {
                    File folder = new File(target);
                    folder.mkdirs();
                } else {
                    File file = new File(target);
                    File pFile = file.getParentFile();
                    if (!pFile.exists()) {
                        pFile.mkdirs();
                    }
                    FileOutputStream out = new FileOutputStream(target);
                    while ((len = inZip.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.close();
                    inZip.closeEntry();
                }
            }
            inZip.close();
            // Returns true only when every entry was visited without a stop. Files already written
            // remain on disk after a stop or an IOException.
            return !zip.stopped;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean hasParentSegment(String name) {
        // Splits on both / and \, so "a/../b" and "a\..\b" match, while "a..b/c" does not because
        // no segment is exactly "..".
        for (String part : name.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }


}
