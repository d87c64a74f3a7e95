package com.torbedor.iReader.task.gold2.bean;

/** The texts of the dialog that offers the home-screen widget (as the server's tactic gives them). */
public class ComponentGuideTactic {
    public String guideMainTitle;
    public String guideSecondTitle;
    public String guideDesc;

    public String getGuideMainTitle() {
        return guideMainTitle;
    }

    public String getGuideSecondTitle() {
        return guideSecondTitle;
    }

    public String getGuideDesc() {
        return guideDesc;
    }
}
