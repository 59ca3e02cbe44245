/*
 * Builds the test EPUB as a zip archive. It writes the mimetype entry first, then a container file
 * pointing at OEBPS/content.opf, then one manifest item, spine entry and chapter file for each
 * given text. The package file follows, with the caller's extra metadata, and then the fixed
 * navigation file. Chapters are AES-encrypted when a key is given.
 */
package com.gallelio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes a small EPUB 2 for the tests: three chapters OEBPS/ch1..3.xhtml, and a table of contents
 * "One" (with a child "One, part" and a sibling "One, end" in the same file), "Two" and, under it,
 * "Three".
 */
final class TestBook {

    /**
     * Written into the package file as its dc:title.
     */
    static final String TITLE = "A Small Book";

    /**
     * @param metas extra OPF meta elements, e.g. {@code <meta name="complete" content="0"/>}
     * @param key   AES key the chapters are encrypted with, or null
     * @param texts the three chapters' body text; null gives an empty chapter file
     */
    static File write(File dir, String name, String metas, String key, String... texts) throws Exception {
        // The name sets both the file name and the identifier book-name; writing the same name
        // again replaces the earlier file.
        File file = new File(dir, name + ".epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "mimetype", "application/epub+zip".getBytes(StandardCharsets.UTF_8));
            put(zip, "META-INF/container.xml", ("<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                    + "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>").getBytes(StandardCharsets.UTF_8));
            StringBuilder items = new StringBuilder();
            StringBuilder spine = new StringBuilder();
            // Item ids run c1, c2 and so on, and the spine follows the order of the texts.
            for (int i = 1; i <= texts.length; i++) {
                items.append("<item id=\"c").append(i).append("\" href=\"ch").append(i)
                        .append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"c").append(i).append("\"/>");
                // A null text gives a zero-length file, which is stored unencrypted even with a
                // key, because only non-empty chapters are encrypted.
                byte[] chapter = texts[i - 1] == null ? new byte[0] : ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                        + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Chapter</title></head>"
                        + "<body><p>" + texts[i - 1] + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                put(zip, "OEBPS/ch" + i + ".xhtml", key == null || chapter.length == 0 ? chapter : encrypt(chapter, key));
            }
            put(zip, "OEBPS/content.opf", ("<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                    + "version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<dc:title>" + TITLE + "</dc:title><dc:identifier id=\"id\">book-" + name + "</dc:identifier>"
                    + metas + "</metadata><manifest>" + items
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/></manifest>"
                    + "<spine toc=\"ncx\">" + spine + "</spine></package>").getBytes(StandardCharsets.UTF_8));
            put(zip, "OEBPS/toc.ncx", ("<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
                    + "version=\"2005-1\"><navMap>"
                    + navPoint("One", "ch1.xhtml", navPoint("One, part", "ch1.xhtml#part", ""))
                    + navPoint("One, end", "ch1.xhtml#end", "")
                    + navPoint("Two", "ch2.xhtml", navPoint("Three", "ch3.xhtml", ""))
                    + "</navMap></ncx>").getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private static String navPoint(String label, String src, String children) {
        // The label and src go into the XML unescaped, so they must hold no markup characters.
        return "<navPoint id=\"" + label.hashCode() + "\"><navLabel><text>" + label + "</text></navLabel>"
                + "<content src=\"" + src + "\"/>" + children + "</navPoint>";
    }

    private static void put(ZipOutputStream zip, String path, byte[] data) throws IOException {
        // Each entry is opened, written and closed in turn, because ZipOutputStream writes one
        // entry at a time.
        zip.putNextEntry(new ZipEntry(path));
        zip.write(data);
        zip.closeEntry();
    }

    private static byte[] encrypt(byte[] data, String key) throws Exception {
        // ECB with PKCS5 padding rounds the output up to whole 16-byte blocks: a 100-byte chapter
        // becomes 112 bytes, and an exact multiple gains a full block. The key's UTF-8 bytes must
        // number 16, 24 or 32, or init throws.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }
}
