/*
 * Records pages as two parallel lists in startPage call order, one bitmap and one PageInfo per
 * call. The Page handed back draws straight onto its bitmap through a Canvas, so finishPage has
 * nothing to do and writeTo reads whatever was drawn. Nothing is ever cleared, so each writeTo
 * emits every page started so far, and close keeps the bitmaps.
 */
package com.dranenex.barcode.generation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's PDF engine behind android.graphics.pdf.PdfDocument, which Robolectric
 * lacks (its native document is always closed): each page is drawn on a bitmap canvas of the
 * page's size, and writeTo writes the pages as a real PDF, one image a page, with Apache PDFBox.
 * Registered for every run in robolectric.properties.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /**
     * Index i here matches index i in infos.
     */
    private final List<Bitmap> pages = new ArrayList<>();
    private final List<PdfDocument.PageInfo> infos = new ArrayList<>();

    /**
     * Empty so that no native document is created.
     */
    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        // Page size maps one to one to pixels, so a 595x842 PageInfo gives a 595x842 bitmap.
        Bitmap page = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        // A new ARGB bitmap is transparent, which would come out black once the alpha is dropped
        // below, so the page starts white.
        page.eraseColor(Color.WHITE);
        pages.add(page);
        infos.add(info);
        // Page has no public constructor, so it is built by reflection around the bitmap's canvas
        // and the info.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(page)), ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        // Returns the live list, so callers also see pages added later.
        return infos;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            for (Bitmap page : pages) {
                int w = page.getWidth(), h = page.getHeight();
                int[] px = new int[w * h];
                page.getPixels(px, 0, w, 0, 0, w, h);
                // TYPE_INT_RGB ignores the alpha byte of each ARGB int.
                BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                image.setRGB(0, 0, w, h, px, 0, w);
                // The PDF page has the bitmap's size, one user unit per pixel, and the image fills
                // it from the origin.
                PDPage pdfPage = new PDPage(new PDRectangle(w, h));
                doc.addPage(pdfPage);
                try (PDPageContentStream content = new PDPageContentStream(doc, pdfPage)) {
                    content.drawImage(LosslessFactory.createFromImage(doc, image), 0, 0, w, h);
                }
            }
            doc.save(out);
        }
    }

    @Implementation
    protected void close() {
    }
}
