package com.priteren.smart.freezer.bleLogger.utils;

import android.content.Context;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetail;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;

import java.util.List;

import unnamed.fq;
import unnamed.fs;
import unnamed.gq;
import unnamed.hp;
import unnamed.hq;
import unnamed.lw;
import unnamed.mp;
import unnamed.ow;
import unnamed.rt;
import unnamed.rv;
import unnamed.wr;

/**
 * Draws a page header and footer through callbacks; only onEndPage and onCloseDocument do any
 * work.
 */
public class HeaderEvent implements rv
{
    /**
     * Static and never assigned here, so it must be set before the first onEndPage call and is
     * shared by all instances.
     */
    public static lw tpl;

    public wr bf;

    public String fileNameStr;

    public mp font;

    public LoggerStopData loggerStopData;

    public List<DataDetail> logDataList;

    public Context context;

    public String createTime;

    public String type;

    public HeaderEvent(Context context, wr font, String fileNameStr, List<DataDetail> logDataList, LoggerStopData loggerStopData, String createTime)
    {
        this.bf = font;
        // bf keeps the raw font argument, and font holds it at size 7. onCloseDocument uses bf
        // with the same size.
        this.font = new mp(font, 7F);
        this.fileNameStr = fileNameStr;
        this.logDataList = logDataList;
        this.loggerStopData = loggerStopData;
        this.createTime = createTime;
        this.context = context;
    }

    private String headStr(int pageNummber)
    {
        try
        {
            StringBuilder builder = new StringBuilder();
            // Under 600 entries, the header spans the first to the last entry. An empty list gives
            // an empty header.
            if (logDataList.size() > 0 && logDataList.size() < 600)
            {

                builder.append(context.getString(R.string.logger_export_time_from) + " " + logDataList.get(0).getLogTime() + " " +  context.getString(R.string.logger_export_time_to)+" " + logDataList.get(logDataList.size() - 1).getLogTime());
            }
            else if (logDataList.size() >= 600)
            {
                // 600 entries per page, starting from page 2. For example, page 3 covers indexes
                // 600 to 1199, clamped to the last index when the list is shorter.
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
            // An index outside the list, such as a page number below 2, puts the exception message
            // into the header text.
            return e.getMessage();
        }
    }

    @Override
    public void onChapter(ow writer, hp document, float position, fq title)
    {
    }

    @Override
    public void onChapterEnd(ow writer, hp document, float position)
    {
    }

    @Override
    public void onCloseDocument(ow writer, hp document)
    {
        tpl.a();
        tpl.a(bf, 7F);
        // This is the same writer.x() value that precedes the "/" on every page, passed to tpl
        // once the document closes.
        tpl.b(String.valueOf(writer.x()));
        tpl.n();
        tpl.e();
    }

    @Override
    public void onEndPage(ow writer, hp document)
    {
        String file_content = context.getString(R.string.logger_export_file_name)+ fileNameStr;

        rt cb_end = writer.n();
        cb_end.Q();
        cb_end.e(0.8f);
        // The header rule and texts are drawn only when writer.x() exceeds 1. This matches
        // headStr, whose arithmetic starts at 2.
        if (writer.x() > 1)
        {
            cb_end.d(60f, document.i().x() - 20);
            cb_end.b(540f, document.i().x() - 20);
            gq c5 = new gq(context.getString(R.string.logger_export_time)  + createTime, font);
            gq c6 = new gq(headStr(writer.x()), font);
            // alignment: 2 = right, 0 = left
            fs.a(cb_end, 2, c5, document.n() - 63 + document.m(), document.i().x() - 19, 0);
            fs.a(cb_end, 0, c6, document.k() + 50 + document.m(), document.i().x() - 19, 0);
        }
        cb_end.S();
        cb_end.N();

        rt cb = writer.n();
        cb.Q();
        cb.e(0.8f);
        cb.d(60f, 25f);
        cb.b(540f, 25f);
        cb.S();
        cb.N();
        gq p1 = null;
        // Property 0 shows the fixed left-hand footer text; any other value shows a single space.
        if (loggerStopData.getLoggerProperty() == 0){
            p1 = new gq("http://www.company.example", font);
        }
        else
        {
            p1 = new gq(" ", font);
        }
        gq p2 = new gq(writer.x() + "/", font);
        gq p3 = new gq(file_content, font);
        cb.a(tpl, document.i().C() / 2, document.e() - 15);
        fs.a(cb, 0, p1, document.k() + 50 + document.m(), document.e() - 15, 0);
        fs.a(cb, 2, p2, (document.i().C() / 2) - 3, document.e() - 15, 0);
        fs.a(cb, 2, p3, document.n() - 63 + document.m(), document.e() - 15, 0);
    }

    @Override
    public void onGenericTag(ow writer, hp document, hq tagElement, String text)
    {

    }

    @Override
    public void onOpenDocument(ow writer, hp document)
    {

    }

    @Override
    public void onParagraph(ow writer, hp document, float position)
    {
    }

    @Override
    public void onParagraphEnd(ow writer, hp document, float position)
    {
    }

    @Override
    public void onSection(ow writer, hp document, float position, int depth, fq title)
    {
    }

    @Override
    public void onSectionEnd(ow writer, hp document, float position)
    {
    }

    @Override
    public void onStartPage(ow writer, hp document)
    {
    }

}
