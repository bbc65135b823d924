/*
 * Drawing calls fill one page's content between beginPage and endPage, which turns it into a
 * compressed stream and a page object. write then fills the catalog and page tree and writes every
 * object with its byte offset. The xref table and trailer follow. Object numbers are list
 * positions plus one and must not change once a page refers to them.
 */
package com.velribex.vehiclelogbook.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.Deflater;

/**
 * A small PDF 1.4 writer for the exports: pages of Helvetica text and lines, and bitmaps drawn as
 * RGB image XObjects (FlateDecode). Coordinates are PDF points with the origin at the bottom left.
 * Objects 1 and 2 are the catalog and the page tree, written last; object 3 is the font.
 */
public class PdfWriter {

	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
	/**
	 * Index 0 holds object 1; add and addStream return the list size, which is the new object's
	 * number.
	 */
	private final ArrayList<byte[]> objects = new ArrayList<byte[]>();
	private final ArrayList<Integer> pageIds = new ArrayList<Integer>();
	/**
	 * Both stay null until beginPage, so drawing and endPage need a begun page.
	 */
	private StringBuilder content;
	private StringBuilder xobjects;
	private float pageWidth, pageHeight;

	public PdfWriter() {
		// The two placeholders keep numbers 1 and 2 for the catalog and page tree, which need the
		// final page list.
		objects.add(null);
		objects.add(null);
		// The font becomes object 3, the number each page's /F1 entry points to.
		add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
	}

	/** Starts a new page; the previous one must have been ended. */
	public void beginPage(float width, float height) {
		pageWidth = width;
		pageHeight = height;
		content = new StringBuilder();
		xobjects = new StringBuilder();
	}

	/** One line of text with its baseline starting at x, y. */
	public void text(float x, float y, float size, String s) {
		// E.g. text(50, 700, 12, "A") appends "BT /F1 12.00 Tf 50.00 700.00 Td (A) Tj ET".
		content.append("BT /F1 ").append(num(size)).append(" Tf ").append(num(x)).append(' ').append(num(y))
				.append(" Td (").append(escape(s)).append(") Tj ET\n");
	}

	public void line(float x1, float y1, float x2, float y2) {
		content.append("0.5 w ").append(num(x1)).append(' ').append(num(y1)).append(" m ").append(num(x2))
				.append(' ').append(num(y2)).append(" l S\n");
	}

	/** Draws the bitmap into the box with lower left corner x, y. */
	public void image(Bitmap bitmap, float x, float y, float width, float height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		byte[] rgb = new byte[w * h * 3];
		for (int i = 0; i < pixels.length; i++) {
			// The byte casts keep the low 8 bits: 0xFF336699 gives 0x33, 0x66, 0x99; alpha is
			// dropped.
			rgb[i * 3] = (byte) (pixels[i] >> 16);
			rgb[i * 3 + 1] = (byte) (pixels[i] >> 8);
			rgb[i * 3 + 2] = (byte) pixels[i];
		}
		int id = addStream("/Type /XObject /Subtype /Image /Width " + w + " /Height " + h
				+ " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode", deflate(rgb));
		// The name carries the object number, so no two images on a page share a name.
		xobjects.append("/Im").append(id).append(' ').append(id).append(" 0 R ");
		// cm scales the unit square to width by height at x, y; q and Q keep that scaling from
		// later drawing.
		content.append("q ").append(num(width)).append(" 0 0 ").append(num(height)).append(' ').append(num(x))
				.append(' ').append(num(y)).append(" cm /Im").append(id).append(" Do Q\n");
	}

	public void endPage() {
		// The content is stored first so the page object can name its number.
		int contentId = addStream("/Filter /FlateDecode", deflate(latin1(content.toString())));
		pageIds.add(add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + num(pageWidth) + " " + num(pageHeight)
				+ "] /Resources << /Font << /F1 3 0 R >> /XObject << " + xobjects + ">> >> /Contents " + contentId
				+ " 0 R >>"));
	}

	/** Writes the document with its cross-reference table to file. */
	public void write(File file) throws IOException {
		StringBuilder kids = new StringBuilder();
		for (int id : pageIds) {
			kids.append(id).append(" 0 R ");
		}
		objects.set(0, latin1("<< /Type /Catalog /Pages 2 0 R >>"));
		objects.set(1, latin1("<< /Type /Pages /Kids [" + kids + "] /Count " + pageIds.size() + " >>"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The second line holds four bytes above 127, marking the file as binary.
		out.write(latin1("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n"));
		int[] offsets = new int[objects.size()];
		for (int i = 0; i < objects.size(); i++) {
			// The xref table needs each "N 0 obj" line's byte position.
			offsets[i] = out.size();
			out.write(latin1((i + 1) + " 0 obj\n"));
			out.write(objects.get(i));
			out.write(latin1("\nendobj\n"));
		}
		int xref = out.size();
		// Entry 0 is the free head with generation 65535, so /Size is the object count plus one.
		StringBuilder tail = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
		for (int offset : offsets) {
			tail.append(String.format(Locale.US, "%010d 00000 n \n", offset));
		}
		tail.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(xref).append("\n%%EOF\n");
		out.write(latin1(tail.toString()));

		FileOutputStream fos = new FileOutputStream(file);
		try {
			out.writeTo(fos);
		} finally {
			fos.close();
		}
	}

	private int add(String body) {
		objects.add(latin1(body));
		return objects.size();
	}

	private int addStream(String dict, byte[] data) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] head = latin1("<< " + dict + " /Length " + data.length + " >>\nstream\n");
		body.write(head, 0, head.length);
		body.write(data, 0, data.length);
		byte[] end = latin1("\nendstream");
		body.write(end, 0, end.length);
		objects.add(body.toByteArray());
		return objects.size();
	}

	private static byte[] deflate(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Output can exceed one 8192-byte buffer, so this loops until the deflater is finished.
		while (!deflater.finished()) {
			int n = deflater.deflate(buffer);
			out.write(buffer, 0, n);
		}
		deflater.end();
		return out.toByteArray();
	}

	/** Characters outside Latin-1 become '?'. */
	private static byte[] latin1(String s) {
		return s.getBytes(LATIN1);
	}

	private static String escape(String s) {
		// Backslashes are escaped first, so the ones added for parentheses are not doubled: "a(b)"
		// becomes "a\(b\)".
		return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replace("\r", " ").replace("\n", " ");
	}

	private static String num(float f) {
		// Locale.US keeps '.' as the decimal point on any device: 612f gives "612.00".
		return String.format(Locale.US, "%.2f", f);
	}
}
