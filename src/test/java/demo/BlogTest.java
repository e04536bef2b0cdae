package demo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlAnchor;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class BlogTest {

    private static Container container;
    private static String url;
    private final WebClient web = new WebClient();

    @BeforeClass
    public static void start() throws Exception {
        container = new Container(new Configuration().randomHttpPort());
        container.deployClasspathAsWebApp("/demo", new File("src/main/webapp"));
        url = "http://localhost:" + container.getConfiguration().getHttpPort() + "/demo/";
    }

    @AfterClass
    public static void stop() throws Exception {
        container.close();
    }

    private static HtmlPage click(HtmlPage page, String row, String link) throws Exception {
        String xpath = "//tr[td[text()='" + row + "']]//a[text()='" + link + "']";
        return ((HtmlAnchor) page.getFirstByXPath(row == null ? "//a[text()='" + link + "']" : xpath)).click();
    }

    private static HtmlPage fill(HtmlPage page, String field, String value) throws Exception {
        HtmlForm form = page.getFormByName("f");
        form.getInputByName("f:" + field).setValue(value);
        return form.getInputByName("f:save").click();
    }

    private HtmlPage newPost(String title) throws Exception {
        HtmlPage page = click(web.getPage(url), null, "New Post");
        page.getFormByName("f").getTextAreaByName("f:text").setText(title + " text");
        return fill(page, "title", title);
    }

    @Test
    public void listsPosts() throws Exception {
        newPost("List one");
        newPost("List two");
        String list = ((HtmlPage) web.getPage(url)).asNormalizedText();
        assertTrue(list.contains("List one") && list.contains("List two"));
    }

    @Test
    public void createsPost() throws Exception {
        String list = newPost("Fresh post").asNormalizedText();
        assertTrue(list.contains("Post was successfully created.") && list.contains("Fresh post"));
    }

    @Test
    public void showsPost() throws Exception {
        String detail = click(newPost("Shown"), "Shown", "Show").asNormalizedText();
        assertTrue(detail.contains("Shown text"));
    }

    @Test
    public void editsPost() throws Exception {
        String list = fill(click(newPost("Before"), "Before", "Edit"), "title", "After").asNormalizedText();
        assertTrue(list.contains("Post was successfully updated.") && list.contains("After"));
        assertFalse(list.contains("Before"));
    }

    @Test
    public void deletesPost() throws Exception {
        String list = click(newPost("Doomed"), "Doomed", "Destroy").asNormalizedText();
        assertTrue(list.contains("Post was successfully deleted."));
        assertFalse(list.contains("Doomed"));
    }

    @Test
    public void convertersRejectOtherTypes() {
        for (javax.faces.convert.Converter converter : new javax.faces.convert.Converter[] {new PostConverter(), new CommentConverter()}) {
            try {
                converter.getAsString(null, null, "text");
                throw new AssertionError(converter);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
