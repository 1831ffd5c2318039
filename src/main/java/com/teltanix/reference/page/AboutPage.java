/*
 * Fills the about template with the version string and a bug-report mail link, then hands off to
 * the base page's buildPage to produce the resource.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Version;

public class AboutPage extends BasePage {

    /**
     * Percent-encoded line break placed between the lines of the mail body, because the body
     * travels inside the link's query.
     */
    private final String lineBreak = "%0D";

    public AboutPage( HttpScanner httpScanner ) {
        super( httpScanner, "about" );
    }


    public PageResource buildPage() throws Exception {
        addEntry( "revision1", Version.VERSION );
        addEntry( "submitABug", bugReportLink() );
        return super.buildPage();
    }

    private String bugReportLink() {
        String email = "mailto:bug-reports@scanner-vendor.example";
        String subject = "Bug in Reference Scanner " + Version.VERSION;

        String firstLines = "Bug Report for " + systemInfo.getProductName() + " " + systemInfo.getProductVersion() + ": ";

        String body = firstLines
                + lineBreak + lineBreak
                + "( Please enter bug description and attach stacktrace so far available ) "
                + lineBreak
                + "...";
        // The separator between subject and body is written as &amp; because the link is embedded
        // in markup; the visible link text is "here".
        return "<a href=\"" + email + "?subject=" + subject + "&amp;body=" + body + "\">here</a>";
    }

}
