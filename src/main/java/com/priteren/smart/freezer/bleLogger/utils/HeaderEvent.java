/*
 * PDF page event handler that draws a header and footer on each page of a logger export, using the
 * page hooks of the com.lowagie PDF writer. From the second page on, onEndPage draws a header
 * rule, the export time and the time range of the 600-record block shown on that page, computed by
 * headStr from logDataList. Every page gets a footer rule, an optional left label, the text "n/"
 * with the page number, and the file name. The static template tpl is placed after the "/" on each
 * page and filled only in onCloseDocument with the final page count, so tpl must be assigned
 * before any page ends. The remaining hooks do nothing.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.content.Context;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetail;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;

import java.util.List;

import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.Phrase;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEvent;
import com.lowagie.text.pdf.BaseFont;

public class HeaderEvent implements PdfPageEvent
{
    /**
     * Static, so every HeaderEvent shares one template, and the total written at close appears
     * wherever it was placed.
     */
    public static PdfTemplate tpl;

    /**
     * The raw base font, kept for writing the page total into the template.
     */
    public BaseFont bf;

    public String fileNameStr;

    /**
     * A 7-point font built from bf in the constructor, used for all header and footer phrases.
     */
    public Font font;

    public LoggerStopData loggerStopData;

    public List<DataDetail> logDataList;

    public Context context;

    public String createTime;

    public String type;

    public HeaderEvent(Context context, BaseFont font, String fileNameStr, List<DataDetail> logDataList, LoggerStopData loggerStopData, String createTime)
    {
        this.bf = font;
        this.font = new Font(font, 7F);
        this.fileNameStr = fileNameStr;
        this.logDataList = logDataList;
        this.loggerStopData = loggerStopData;
        this.createTime = createTime;
        this.context = context;
    }

    /**
     * Each table page from page 2 on holds 600 records: page n covers indices (n-2)*600 to
     * (n-2)*600+599, with the end clamped to the last record. Example: with 900 records, page 3
     * starts at 600 and its end of 1199 is clamped to 899. A list shorter than 600 shows its whole
     * range on every page, an empty list gives an empty string, and any exception returns its
     * message as the header text.
     */
    private String headStr(int pageNummber)
    {
        try
        {
            StringBuilder builder = new StringBuilder();
            if (logDataList.size() > 0 && logDataList.size() < 600)
            {

                builder.append(context.getString(R.string.logger_export_time_from) + " " + logDataList.get(0).getLogTime() + " " +  context.getString(R.string.logger_export_time_to)+" " + logDataList.get(logDataList.size() - 1).getLogTime());
            }
            else if (logDataList.size() >= 600)
            {
                int start = (pageNummber - 2) * 600;
                int end = (start + 600) - 1;
                if (end >= logDataList.size())
                {
                    builder.append(context.getString(R.string.logger_export_time_from) + " " + logDataList.get(start).getLogTime() + " " +   context.getString(R.string.logger_export_time_to)+" " + logDataList.get(logDataList.size() - 1).getLogTime());
                }
                else
                {
                    builder.append(context.getString(R.string.logger_export_time_from) + " " + logDataList.get(start).getLogTime() + " " + context.getString(R.string.logger_export_time_to)+" " + logDataList.get(end).getLogTime());
                }
            }
            else
            {
                builder.append("");
            }
            return builder.toString();
        }
        catch (Exception e)
        {
            return e.getMessage();
        }
    }

    @Override
    public void onChapter(PdfWriter writer, Document document, float position, Paragraph title)
    {
    }

    @Override
    public void onChapterEnd(PdfWriter writer, Document document, float position)
    {
    }

    @Override
    public void onCloseDocument(PdfWriter writer, Document document)
    {
        // The count is known only once the document closes, so the template is written here, after
        // every page has already placed it.
        tpl.beginText();
        tpl.setFontAndSize(bf, 7F);
        // The last page's number, the total after the "/" on every page. Once the document closes
        // the writer already counts one page further.
        tpl.showText(String.valueOf(writer.getPageNumber() - 1));
        tpl.endText();
        tpl.closePath();
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document)
    {
        // Footer label on the right: the file-name resource followed by fileNameStr.
        String file_content = context.getString(R.string.logger_export_file_name)+ fileNameStr;

        // State is saved and restored so the line width and path stay confined to the header; the
        // stroke runs on every page, but the path holds the header rule only when it was built
        // above.
        PdfContentByte cb_end = writer.getDirectContent();
        cb_end.saveState();
        cb_end.setLineWidth(0.8f);
        // The header rule and texts are drawn only when writer.getPageNumber() exceeds 1. This matches
        // headStr, whose arithmetic starts at 2.
        if (writer.getPageNumber() > 1)
        {
            // Header rule from x 60 to 540, 20 points below the top edge, with the texts placed
            // one point above it.
            cb_end.moveTo(60f, document.getPageSize().getTop() - 20);
            cb_end.lineTo(540f, document.getPageSize().getTop() - 20);
            Phrase c5 = new Phrase(context.getString(R.string.logger_export_time)  + createTime, font);
            Phrase c6 = new Phrase(headStr(writer.getPageNumber()), font);
            // alignment: 2 = right, 0 = left
            ColumnText.showTextAligned(cb_end, 2, c5, document.right() - 63 + document.leftMargin(), document.getPageSize().getTop() - 19, 0);
            ColumnText.showTextAligned(cb_end, 0, c6, document.left() + 50 + document.leftMargin(), document.getPageSize().getTop() - 19, 0);
        }
        cb_end.stroke();
        cb_end.restoreState();

        PdfContentByte cb = writer.getDirectContent();
        cb.saveState();
        cb.setLineWidth(0.8f);
        // Footer rule from x 60 to 540 at 25 points above the bottom edge.
        cb.moveTo(60f, 25f);
        cb.lineTo(540f, 25f);
        cb.stroke();
        cb.restoreState();
        Phrase p1 = null;
        // A logger property of 0 shows a link label at the footer's left; any other value shows a
        // blank phrase.
        if (loggerStopData.getLoggerProperty() == 0){
            p1 = new Phrase("http://www.company.example", font);
        }
        else
        {
            p1 = new Phrase(" ", font);
        }
        // Right-aligned three points left of the page centre, so "n/" ends just before the
        // template, which starts at the centre and later shows the total.
        Phrase p2 = new Phrase(writer.getPageNumber() + "/", font);
        Phrase p3 = new Phrase(file_content, font);
        cb.addTemplate(tpl, document.getPageSize().getWidth() / 2, document.bottom() - 15);
        ColumnText.showTextAligned(cb, 0, p1, document.left() + 50 + document.leftMargin(), document.bottom() - 15, 0);
        ColumnText.showTextAligned(cb, 2, p2, (document.getPageSize().getWidth() / 2) - 3, document.bottom() - 15, 0);
        ColumnText.showTextAligned(cb, 2, p3, document.right() - 63 + document.leftMargin(), document.bottom() - 15, 0);
    }

    @Override
    public void onGenericTag(PdfWriter writer, Document document, Rectangle tagElement, String text)
    {

    }

    @Override
    public void onOpenDocument(PdfWriter writer, Document document)
    {

    }

    @Override
    public void onParagraph(PdfWriter writer, Document document, float position)
    {
    }

    @Override
    public void onParagraphEnd(PdfWriter writer, Document document, float position)
    {
    }

    @Override
    public void onSection(PdfWriter writer, Document document, float position, int depth, Paragraph title)
    {
    }

    @Override
    public void onSectionEnd(PdfWriter writer, Document document, float position)
    {
    }

    @Override
    public void onStartPage(PdfWriter writer, Document document)
    {
    }

}
