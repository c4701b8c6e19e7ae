/*
 * Streams the entries of one zip file into files under outDir, creating folders as needed.
 */
package bingo.touch.link;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a light app's zip into its app folder (outDir ends with a separator).
 */
public class DecompressZip {
  private final String zipFile;
  private final String outDir;

  public DecompressZip(String zipFile, String outDir) {
    this.zipFile = zipFile;
    this.outDir = outDir;
  }

  public void unzip() throws IOException {
    InputStream in = new FileInputStream(zipFile);
    ZipInputStream zin = new ZipInputStream(in);
    try {
      byte[] buffer = new byte[8192];
      // The canonical base ends with a separator, so a sibling folder such as "apps2" is not taken
      // as being inside "apps".
      String base = new File(outDir).getCanonicalPath() + File.separator;
      ZipEntry entry;
      while ((entry = zin.getNextEntry()) != null) {
        // The path is built by joining strings, so outDir must end with a separator: "a/b" plus
        // "x.js" would give "a/bx.js".
        File target = new File(outDir + entry.getName());
        // An entry whose canonical path leaves the base, as "../x" does, stops the whole unzip
        // with an IOException; files already written stay.
        if (!(target.getCanonicalPath() + File.separator).startsWith(base)) {
          throw new IOException("Zip entry outside target folder: " + entry.getName());
        }
        if (entry.isDirectory()) {
          target.mkdirs();
          continue;
        }
        // Parent folders are made for every file, because a zip need not list directory entries
        // before their files.
        target.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(target);
        int n;
        // On ZipInputStream, -1 marks the end of the current entry, so each file gets only its own
        // bytes.
        while ((n = zin.read(buffer)) != -1) {
          out.write(buffer, 0, n);
        }
        out.close();
      }
    } finally {
      zin.close();
    }
  }
}
