/*
 * Holds one lesson's fields with plain getters and setters; the no-argument constructor leaves the
 * number at 0 and both strings null.
 */
package cyralia.com.vna.model;

import java.io.Serializable;

/**
 * One lesson: its number, its title and the name of its page in assets (without ".html").
 * Serializable because the adapters pass it to the detail screens in a Bundle as "vna_obj".
 */
public class MainModel implements Serializable {
    /**
     * The lesson number; the rows show it with two digits, as LessonListTest expects.
     */
    private int idMain;
    private String titleMain;
    private String htmlMain;

    public MainModel() {
    }

    /**
     * Stores the values as given, without checking them.
     */
    public MainModel(int idMain, String titleMain, String htmlMain) {
        this.idMain = idMain;
        this.titleMain = titleMain;
        this.htmlMain = htmlMain;
    }

    public int getIdMain() {
        return idMain;
    }

    public void setIdMain(int idMain) {
        this.idMain = idMain;
    }

    public String getTitleMain() {
        return titleMain;
    }

    public void setTitleMain(String titleMain) {
        this.titleMain = titleMain;
    }

    public String getHtmlMain() {
        return htmlMain;
    }

    public void setHtmlMain(String htmlMain) {
        this.htmlMain = htmlMain;
    }
}
