/*
 * Maps a file extension to the drawable icon shown for a course material of that type. Related
 * formats share one icon, and anything unrecognised gets a generic icon.
 */
package net.quatenex.netstudy.landing.course.utils;

import net.quatenex.netstudy.landing.course.R;

public class ResUtils {

    /**
     * The type is upper-cased before matching, so "docx" and "DOCX" both give the Word icon. The
     * value is compared whole, with no leading dot, and a null type throws NullPointerException.
     */
    public static int getFileIcon(String fileType) {
        switch (fileType.toUpperCase()) {
            case "PDF":
                return R.mipmap.ldkt_course_ic_material_pdf;
            case "DOC":
            case "DOCX":
                return R.mipmap.ldkt_course_ic_material_word;
            case "XLS":
            case "XLSX":
                return R.mipmap.ldkt_course_ic_material_excel;
            case "PPT":
            case "PPTX":
                return R.mipmap.ldkt_course_ic_material_ppt;
            case "MP4":
            case "WRF":
                return R.mipmap.ldkt_course_ic_material_video;
            case "MP3":
                return R.mipmap.ldkt_course_ic_material_audio;
            case "JPEG":
            case "JPG":
            case "GIF":
            case "PNG":
            case "BMP":
                return R.mipmap.ldkt_course_ic_material_img;
            case "RAR":
            case "ZIP":
                return R.mipmap.ldkt_course_ic_material_rar;
            // Every extension not listed above, for example "TXT", falls through to the generic
            // icon.
            default:
                return R.mipmap.ldkt_course_ic_material_other;
        }
    }
}
