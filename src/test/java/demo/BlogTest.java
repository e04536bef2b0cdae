/*
 * End-to-end tests of the blog web app. One embedded TomEE container is started for the whole
 * class and deploys the classpath with src/main/webapp under /demo. Each test drives pages through
 * HtmlUnit by following links and submitting the form named f. Tests share the deployment and do
 * not clean up, so each one gives its posts distinct titles and looks only for its own rows. The
 * last test calls the two converters directly, with no container.
 */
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

    // longer than a column holds, so storing it fails
    private static final String LONG = new String(new char[300]).replace('\0', 'x');
    private static Container container;
    private static String url;
    /**
     * JUnit builds a new instance for each test method, so each test gets its own client and its
     * own session cookies.
     */
    private final WebClient web = new WebClient();

    @BeforeClass
    public static void start() throws Exception {
        // A random port avoids clashing with a busy one; url is built afterwards from the port the
        // configuration ended up with.
        container = new Container(new Configuration().randomHttpPort());
        container.deployClasspathAsWebApp("/demo", new File("src/main/webapp"));
        url = "http://localhost:" + container.getConfiguration().getHttpPort() + "/demo/";
    }

    @AfterClass
    public static void stop() throws Exception {
        container.close();
    }

    /**
     * With row null, clicks the first link anywhere whose text is exactly link. Otherwise it
     * clicks a link inside a table row that has a cell with that exact text. For example, row
     * "Shown" and link "Show" give //tr[td[text()='Shown']]//a[text()='Show']. Neither text may
     * contain an apostrophe. If nothing matches, the click throws NullPointerException.
     */
    private static HtmlPage click(HtmlPage page, String row, String link) throws Exception {
        String xpath = "//tr[td[text()='" + row + "']]//a[text()='" + link + "']";
        return ((HtmlAnchor) page.getFirstByXPath(row == null ? "//a[text()='" + link + "']" : xpath)).click();
    }

    /**
     * fields alternate input name and value, so ("title", "After") sets f:title to After. The save
     * button is then clicked and the page the server answers with is returned.
     */
    private static HtmlPage fill(HtmlPage page, String... fields) throws Exception {
        HtmlForm form = page.getFormByName("f");
        for (int i = 0; i < fields.length; i += 2) {
            form.getInputByName("f:" + fields[i]).setValue(fields[i + 1]);
        }
        return form.getInputByName("f:save").click();
    }

    private HtmlPage newPost(String title) throws Exception {
        // The post text is always the title plus " text", which later tests check, such as "Shown
        // text".
        return fill(click(web.getPage(url), null, "New Post"), "title", title, "text", title + " text");
    }

    private HtmlPage addComment(HtmlPage detail, String text) throws Exception {
        return fill(click(detail, null, "Add Comment"), "text", text);
    }

    private HtmlPage comments() throws Exception {
        return click(web.getPage(url), null, "Comments");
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
        // A second post with the over-long title must come back with the failure message instead.
        assertTrue(newPost(LONG).asNormalizedText().contains("Post could not be created."));
    }

    @Test
    public void showsPost() throws Exception {
        addComment(click(newPost("Shown"), "Shown", "Show"), "Shown post comment");
        // Reopens the detail page from the list, so the check sees stored data rather than the
        // page returned by the save.
        String detail = click(web.getPage(url), "Shown", "Show").asNormalizedText();
        assertTrue(detail.contains("Shown text") && detail.contains("Shown post comment"));
    }

    @Test
    public void editsPost() throws Exception {
        String list = fill(click(newPost("Before"), "Before", "Edit"), "title", "After").asNormalizedText();
        assertTrue(list.contains("Post was successfully updated.") && list.contains("After"));
        // The old title must be gone, so the edit replaced the row rather than adding one.
        assertFalse(list.contains("Before"));
        list = fill(click(web.getPage(url), "After", "Edit"), "title", LONG).asNormalizedText();
        // Requiring that "successfully" is absent shows the earlier success message was not
        // carried over.
        assertTrue(list.contains("Post could not be updated.") && !list.contains("successfully"));
    }

    @Test
    public void deletesPost() throws Exception {
        addComment(click(newPost("Doomed"), "Doomed", "Show"), "Doomed comment");
        String list = click(web.getPage(url), "Doomed", "Destroy").asNormalizedText();
        assertTrue(list.contains("Post was successfully deleted."));
        assertFalse(list.contains("Doomed"));
        // Deleting the post must also remove its comment from the comments list, through Post's
        // cascaded remove.
        assertFalse(comments().asNormalizedText().contains("Doomed comment"));
    }

    @Test
    public void addsComments() throws Exception {
        HtmlPage detail = addComment(click(newPost("Commented"), "Commented", "Show"), "First comment");
        // Saving a comment lands back on the post's detail page, so the returned page can take the
        // next comment.
        detail = addComment(detail, "Second comment");
        String text = detail.asNormalizedText();
        assertTrue(text.contains("Comment was successfully created."));
        assertTrue(text.contains("Commented text") && text.contains("First comment") && text.contains("Second comment"));
        assertTrue(addComment(detail, LONG).asNormalizedText().contains("Comment could not be created."));
    }

    @Test
    public void listsComments() throws Exception {
        addComment(click(newPost("Listed post"), "Listed post", "Show"), "Listed comment");
        HtmlPage list = comments();
        // Matches only a row where one cell is the comment text and another is the post title, so
        // the list shows each comment's post.
        assertTrue(list.getFirstByXPath("//tr[td='Listed comment' and td='Listed post']") != null);
    }

    @Test
    public void showsComment() throws Exception {
        addComment(click(newPost("Parent"), "Parent", "Show"), "Shown comment");
        String detail = click(comments(), "Shown comment", "Show").asNormalizedText();
        assertTrue(detail.contains("Shown comment") && detail.contains("Post: Parent"));
    }

    @Test
    public void movesComment() throws Exception {
        newPost("Away");
        addComment(click(newPost("Home"), "Home", "Show"), "Moving");
        HtmlPage edit = click(comments(), "Moving", "Edit");
        // The post is chosen before fill, because fill submits the form; the move and the new text
        // are saved in one submit.
        edit.getFormByName("f").getSelectByName("f:post").getOptionByText("Away").setSelected(true);
        HtmlPage list = fill(edit, "text", "Moved");
        assertTrue(list.asNormalizedText().contains("Comment was successfully updated."));
        assertTrue(list.getFirstByXPath("//tr[td='Moved' and td='Away']") != null);
        String failed = fill(click(list, "Moved", "Edit"), "text", LONG).asNormalizedText();
        assertTrue(failed.contains("Comment could not be updated.") && !failed.contains("successfully"));
    }

    @Test
    public void deletesComment() throws Exception {
        addComment(click(newPost("Kept"), "Kept", "Show"), "Removed");
        String list = click(comments(), "Removed", "Destroy").asNormalizedText();
        assertTrue(list.contains("Comment was successfully deleted."));
        assertFalse(list.contains("Removed"));
        // The post's detail page must no longer list the deleted comment either.
        assertFalse(click(web.getPage(url), "Kept", "Show").asNormalizedText().contains("Removed"));
    }

    @Test
    public void convertersRejectOtherTypes() {
        // Each converter must reject a value that is not its entity with IllegalArgumentException.
        // The AssertionError is an Error, so the catch does not swallow it, and it names the
        // converter that failed.
        for (javax.faces.convert.Converter converter : new javax.faces.convert.Converter[] {new PostConverter(), new CommentConverter()}) {
            try {
                converter.getAsString(null, null, "text");
                throw new AssertionError(converter);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
