package com.p3c.arat.engine;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds usecase configs and metaTags. Each open element of a known kind sits on
 * elementStack. A child text element is applied to the object on top, and a finished object is
 * attached to the one beneath it.
 */
class UsecaseXmlParser extends DefaultHandler {
    private String text = "";
    private Stack<Object> elementStack = new Stack<Object>();
    private FileInfo fileInfo = null;
    private ArrayList<MetaTag> metaTags = null;
    private ArrayList<UsecaseConfig> usecases = null;

    public void parse(InputStream inputStream) throws ParserConfigurationException, SAXException, IOException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        XMLReader parser = sp.getXMLReader();
        // external entities are never loaded
        parser.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                // Returning empty input rather than null keeps the parser from fetching the
                // systemId itself.
                return new InputSource(new StringReader(""));
            }
        });
        parser.setContentHandler(this);
        parser.parse(new InputSource(inputStream));
    }
    
    
    // --- ContentHandler ---
    @Override
    public void startDocument() throws SAXException {
        // All results are recreated per document, so a second parse with this handler discards the
        // first one's output.
        fileInfo = new FileInfo();
        usecases = new ArrayList<UsecaseConfig >();
        metaTags = new ArrayList<MetaTag>();
    }
    
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {     
        // text holds only character data since the last start tag; text before a child element is
        // dropped.
        text = "";
        // Other element names push nothing. Their text is applied at their end tag to whatever
        // object is on top.
        if (qName.equals("fileInfo")) {
            elementStack.push(fileInfo);
        } 
        else if (qName.equals("usecase")) {
            UsecaseConfig u = new UsecaseConfig(attributes.getValue("code"));
            elementStack.push(u);
        } 
        else if (qName.equals("parameterGroup")) {
            ParameterGroup g = new ParameterGroup(attributes.getValue("code"));
            elementStack.push(g);
        } 
        else if (qName.equals("parameter")) {
            Parameter p = new Parameter(attributes.getValue("code"));
            elementStack.push(p);
        } 
        else if (qName.equals("sequence")) {
            SequenceConfig s = new SequenceConfig(attributes.getValue("code"));
            elementStack.push(s);
        } 
        else if (qName.equals("task")) {
            TaskConfig t = new TaskConfig(attributes.getValue("code"));
            elementStack.push(t);
        } 
        else if (qName.equals("metaTags")) {
            // Pushes the shared metaTags list itself, which endElement recognises by its ArrayList
            // type.
            elementStack.push(metaTags);
        } 
        else if (qName.equals("metaTag")) {
            MetaTag metaTag = new MetaTag(attributes.getValue("code"));
            elementStack.push(metaTag);
        } 
        else if (qName.equals("metaTagParameterGroup")) {
            MetaTagParameterGroup metaTagParameterGroup = new MetaTagParameterGroup(attributes.getValue("code"));
            elementStack.push(metaTagParameterGroup);
        } 
        else if (qName.equals("metaTagParameter")) {
            MetaTagParameter metaTagParameter = new MetaTagParameter(attributes.getValue("code"));
            elementStack.push(metaTagParameter);
        } 
        
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // End tags outside any tracked element are ignored.
        if (!elementStack.empty()) {
            Object obj = elementStack.peek();
            
            // cut trailing whitespace from text
            int endPos = text.length() - 1;
            while (endPos >= 0 && 
                    (text.charAt(endPos) == ' ' || 
                      text.charAt(endPos) == '\n' ||
                      text.charAt(endPos) == '\r' ||
                      text.charAt(endPos) == '\t'))
                endPos--;
            
            // All-whitespace text leaves endPos at -1, which gives an empty string; e.g. "abc \n"
            // becomes "abc".
            text = text.substring(0,endPos+1);
            
            if (obj instanceof Parameter) {
                Parameter p = (Parameter)obj;
                if (qName.equals("value")) {
                    p.setValue(text);
                }
                else if (qName.equals("editable")) {
                    p.setEditable(text);
                }
                else if (qName.equals("visible")) {
                    p.setVisible(text);
                }
                else if (qName.equals("parameter")) {
                    // A parameter is kept only if its enclosing element is a parameterGroup; at
                    // the document root the peek throws EmptyStackException.
                    p = (Parameter)elementStack.pop();  // finished parameter
                    obj = elementStack.peek(); // enclosing element
                    if (obj instanceof ParameterGroup) {
                        ParameterGroup g = (ParameterGroup)obj;
                        g.addParameter(p);
                    }
                }
            }
            else if (obj instanceof ParameterGroup) {
                if (qName.equals("parameterGroup")) {
                    ParameterGroup g = (ParameterGroup)elementStack.pop(); // finished group
                    obj = elementStack.peek(); // enclosing element
                    // A group is attached to the enclosing task, sequence or usecase; under any
                    // other element it is dropped.
                    if (obj instanceof TaskConfig) {
                        TaskConfig t = (TaskConfig)obj;
                        t.addSection(g);
                    }
                    else if (obj instanceof SequenceConfig) {
                        SequenceConfig s = (SequenceConfig)obj;
                        s.addSection(g);
                    }
                    else if (obj instanceof UsecaseConfig) {
                        UsecaseConfig u = (UsecaseConfig)obj;
                        u.addSection(g);
                    }
                }
            }
            else if (obj instanceof TaskConfig) {
                TaskConfig t = (TaskConfig)obj;
                if (qName.equals("type")) {
                    t.setType(text);
                }
                else if (qName.equals("visibleName")) {
                    t.setTitle(text);
                }
                else if (qName.equals("description")) {
                    t.setNote(text);
                }
                else if (qName.equals("orderNo")) {
                    t.setOrderNumber(text);
                }
                else if (qName.equals("task")) {
                    t = (TaskConfig)elementStack.pop(); // finished task
                    obj = elementStack.peek(); // enclosing element
                    // A task that is not directly inside a sequence is dropped.
                    if (obj instanceof SequenceConfig) {
                        SequenceConfig s = (SequenceConfig)obj;
                        s.addTask(t);
                    }
                }
            }
            else if (obj instanceof SequenceConfig) {
                SequenceConfig s = (SequenceConfig)obj;
                if (qName.equals("visibleName")) {
                    s.setTitle(text);
                }
                else if (qName.equals("description")) {
                    s.setComment(text);
                }
                else if (qName.equals("forExport")) {
                    s.setEnabled(text);
                }
                else if (qName.equals("sequenceOrderNo")) {
                    s.setOrderNumber(text);
                }
                else if (qName.equals("sequence")) {
                    s = (SequenceConfig)elementStack.pop(); // finished sequence
                    obj = elementStack.peek(); // enclosing element
                    if (obj instanceof UsecaseConfig) {
                        UsecaseConfig u = (UsecaseConfig)obj;
                        u.addSequence(s);
                    }
                }
            }
            else if (obj instanceof UsecaseConfig) {
                UsecaseConfig u = (UsecaseConfig)obj;
                if (qName.equals("type")) {
                    u.setType(text);
                }
                else if (qName.equals("visibleName")) {
                    u.setOrderNumber(text);
                }
                else if (qName.equals("description")) {
                    u.setGroup(text);
                }
                else if (qName.equals("name")) {
                    u.setDescription(text);
                }
                else if (qName.equals("default")) {
                    u.setCategory(text);
                }
                else if (qName.equals("semaphore")) {
                    u.setFolder(text);
                }
                else if (qName.equals("usecase")) {
                    // usecases keeps document order, and getUsecase indexes into it.
                    u = (UsecaseConfig)elementStack.pop(); // finished usecase
                    usecases.add(u);
                }
            }
            else if (obj instanceof FileInfo) {
                if (qName.equals("applicationName")) {
                    fileInfo.setApplicationName(text);
                }
                else if (qName.equals("versionMajorNumber")) {
                    fileInfo.setVersionMajorNumber(text);
                }
                else if (qName.equals("versionMinorNumber")) {
                    fileInfo.setVersionMinorNumber(text);
                }
                else if (qName.equals("databaseBuild")) {
                    fileInfo.setDatabaseBuild(text);
                }
                else if (qName.equals("fileInfo")) {
                    // Only removes fileInfo from the stack; the field keeps the filled object.
                    obj = elementStack.pop(); // finished fileInfo
                }
            }
            else if (obj instanceof MetaTagParameter) {
                MetaTagParameter metaTagParameter = (MetaTagParameter)obj;
                if (qName.equals("name")) {
                    metaTagParameter.setValue(text);
                }
                else if (qName.equals("value")) {
                    metaTagParameter.setDescription(text);
                }
                else if (qName.equals("description")) {
                    metaTagParameter.setListElement(text);
                }
                else if (qName.equals("listElement")) {
                    metaTagParameter.addListElement(text);
                }
                else if (qName.equals("metaTagParameter")) {
                    metaTagParameter = (MetaTagParameter)elementStack.pop(); // finished parameter
                    obj = elementStack.peek(); // enclosing element
                    // A metaTagParameter outside a metaTagParameterGroup is dropped.
                    if (obj instanceof MetaTagParameterGroup) {
                        MetaTagParameterGroup metaTagParameterGroup = (MetaTagParameterGroup)obj;
                        metaTagParameterGroup.addParameter(metaTagParameter);
                    }
                }
            }
            else if (obj instanceof MetaTagParameterGroup) {
                MetaTagParameterGroup metaTagParameterGroup = (MetaTagParameterGroup)obj;
                if (qName.equals("name")) {
                    metaTagParameterGroup.setDescription(text);
                }
                else if (qName.equals("metaTagParameterGroup")) {
                    metaTagParameterGroup = (MetaTagParameterGroup)elementStack.pop(); // finished parameter group
                    obj = elementStack.peek(); // enclosing element
                    if (obj instanceof MetaTag) {
                        MetaTag m = (MetaTag)obj;
                        m.addParameterGroup(metaTagParameterGroup);
                    }
                }
            }
            else if (obj instanceof MetaTag) {
                MetaTag m = (MetaTag)obj;
                if (qName.equals("name")) {
                    m.setDescription(text);
                }
                else if (qName.equals("description")) {
                    m.setType(text);
                }
                else if (qName.equals("metaTag")) {
                    m = (MetaTag)elementStack.pop(); // finished metatag
                    // Finished metaTags always go into the shared list, at any nesting depth.
                    metaTags.add(m);
                }
            }
            else if (obj instanceof ArrayList<?>) {
                if (qName.equals("metaTags")) {
                    elementStack.pop(); // finished metaTags
                }
            }

            // Cleared so that a closed child's text does not carry over to the parent's end tag.
            text = "";
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // SAX may split one text node into several calls, so chunks are appended. Leading
        // whitespace is skipped only while text is still empty, so whitespace inside the value is
        // kept.
        if (text.length() == 0) {
            while (length > 0 && 
                    (ch[start] == ' ' || 
                      ch[start] == '\n' ||
                      ch[start] == '\r' ||
                      ch[start] == '\t')) {
                start++;
                length--;
            }
        }
        if (length > 0) {
            text += new String(ch, start, length);
        }
    }

    @Override
    public void endDocument() throws SAXException {
        // Every usecase receives the same metaTags list, after which the parser drops its own
        // reference.
        for (UsecaseConfig u : usecases) {
            u.setTaskGroups(metaTags);
        }
        this.metaTags = null;
    }
    
    
    /**
     * Valid indexes are 0..size-1. Before any parse usecases is null and this throws. The config
     * is converted on every call.
     */
    public Usecase getUsecase(int index) throws ConfigException {
        if (usecases == null || 
                index < 0 ||
                index > usecases.size()-1) {
            throw new ConfigException("No usecase");
        }
        return usecases.get(index).toUsecase();
    }
}
