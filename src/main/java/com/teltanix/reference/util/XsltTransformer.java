package com.teltanix.reference.util;

import java.io.StringReader;
import java.io.StringWriter;

import com.icl.saxon.ExtendedInputSource;
import com.icl.saxon.TransformerFactoryImpl;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

/**
 * This class provides easy access to transformations using a given
 * stylesheet.  The class compiles the stylesheet once using <code>Saxon</code>
 * and let's the user get repetetive transformator objects that can be
 * applied to various xml objects.
 *
 * <pre>
 * <b>Usage:</b>
 *
 * // Create a stylesheet transformator...
 * XsltTransformer t = XsltTransformer.create(stylesheetXmlString);
 *
 * // ...and perform transformation!
 * String result = t.transform(contentXmlString);
 *
 * // Done.
 * </pre>
 */
public class XsltTransformer {

    /**
     * Kept after construction because transform needs its source parser.
     */
    private final TransformerFactoryImpl factory;
    private final Transformer transformer;

    /**
     * Constructor for XsltTransformer.
     * @param stylesheet  The xslt
     * @throws TransformerConfigurationException
     */
    private XsltTransformer(String stylesheet) throws TransformerConfigurationException {

        // The factory must exist before compileStylesheet, which reads its style parser.
        factory = new TransformerFactoryImpl();
        Templates templates = compileStylesheet(stylesheet);
        // Created once and shared by every transform call on this instance.
        transformer = templates.newTransformer();

    }

    /**
     * Create an xslt transformator object for the given stylesheet.
     *
     * @param stylesheet  The stylesheet in xml format.
     * @return the xslt transformator object of this class, or null on failure.
     */
    public static XsltTransformer create(String stylesheet) {

        // Any exception, configuration errors included, prints a stack trace and yields null, so
        // callers must check for null.
        XsltTransformer x = null;
        try {
            x = new XsltTransformer(stylesheet);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return x;
    }

    /**
     * Transform the given xml string using the stylesheet defined by this object.
     *
     * @param xml  The xml to be transformed in string format.
     * @return the result of the transformation in string format.
     */
    public String transform(String xml) {

        ExtendedInputSource source = new ExtendedInputSource(new StringReader(xml));
        // Passes the input size to Saxon as a size hint.
        source.setEstimatedLength(xml.length());
        SAXSource saxSource = new SAXSource(factory.getSourceParser(), source);

        StringWriter writer = new StringWriter();
        StreamResult res = new StreamResult(writer);

        // On failure the stack trace is printed and the failure is thrown on, so no partial or
        // empty result is taken for a page.
        try {
            transformer.transform(saxSource, res);
        } catch (Exception e1) {
            e1.printStackTrace();
            throw new IllegalStateException(e1.getMessage());
        }

        return writer.toString();
    }

    /**
     * Compile the stylesheet.
     *
     * @throws TransformerConfigurationException
     */
    private Templates compileStylesheet(String stylesheet) throws TransformerConfigurationException {

        ExtendedInputSource source = new ExtendedInputSource(new StringReader(stylesheet));
        // The stylesheet is read with the style parser, while documents use the source parser in
        // transform.
        SAXSource saxSource = new SAXSource(factory.getStyleParser(), source);

        return factory.newTemplates(saxSource);
    }
}
