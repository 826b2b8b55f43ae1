/*
 * Stand-in for the platform's PDF renderer behind android.graphics.pdf.PdfDocument, which
 * Robolectric lacks: a Robolectric shadow, registered in src/test/resources/robolectric.properties
 * and compiled with the test sources, that hands on to PDFBox. Each finished page becomes a PDF
 * page of the page info's size holding the text drawn on its canvas, at the drawn positions and
 * the paint's size; writeTo saves the document. Robolectric's legacy text measuring counts one
 * unit a character, so a long line runs past the page: that is this stand-in's limit.
 */
package shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.io.OutputStream;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    @RealObject
    private PdfDocument realObject;
    private PDDocument document;
    private PdfDocument.Page page;

    @Implementation
    protected long nativeCreateDocument() {
        document = new PDDocument();
        // The handle here is always 1, unlike the platform's, which points to a native document;
        // none of this shadow's methods read it back.
        return 1;
    }

    // The handle must be one that Robolectric's canvas registry knows, or Page.finish throws.
    @Implementation
    protected static long nativeStartPage(long nativeDocument, int pageWidth, int pageHeight,
            int contentLeft, int contentTop, int contentRight, int contentBottom) {
        return new Canvas().getNativeCanvasWrapper();
    }

    // Robolectric's canvas lets a Layout draw only when it has a bitmap, and PdfCanvas.setBitmap
    // throws, so the page-sized bitmap goes to the canvas's shadow.
    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        page = reflector(PdfDocumentReflector.class, realObject).startPage(pageInfo);
        Bitmap bitmap = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
        ReflectionHelpers.callInstanceMethod(Shadow.extract(page.getCanvas()), "setBitmap", ClassParameter.from(Bitmap.class, bitmap));
        return page;
    }

    @Implementation
    protected void nativeFinishPage(long nativeDocument) throws IOException {
        PdfDocument.PageInfo info = page.getInfo();
        ShadowCanvas canvas = Shadow.extract(page.getCanvas());
        PDPage pdPage = new PDPage(new PDRectangle(info.getPageWidth(), info.getPageHeight()));
        document.addPage(pdPage);
        // Text is always set in Courier, whatever the paint's typeface, and lines, shapes and
        // bitmaps on the canvas are dropped; the platform renderer records all of it.
        PDType1Font font = new PDType1Font(Standard14Fonts.FontName.COURIER);
        try (PDPageContentStream content = new PDPageContentStream(document, pdPage)) {
            for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
                ShadowCanvas.TextHistoryEvent event = canvas.getDrawnTextEvent(i);
                content.beginText();
                content.setFont(font, event.paint.getTextSize());
                // PDF measures y up from the page's bottom, the canvas down from its top.
                content.newLineAtOffset(event.x, info.getPageHeight() - event.y);
                content.showText(event.text);
                content.endText();
            }
        }
    }

    @Implementation
    protected void nativeWriteTo(long nativeDocument, OutputStream out, byte[] chunk) throws IOException {
        // The chunk buffer and handle are ignored, and PDFBox writes straight to the stream.
        document.save(out);
    }

    @Implementation
    protected void nativeClose(long nativeDocument) throws IOException {
        document.close();
    }

    @ForType(PdfDocument.class)
    interface PdfDocumentReflector {
        @Direct
        PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo);
    }
}
