package demo;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;

@Entity
public class Post {

    @Id
    @GeneratedValue
    private Integer id;
    private String title;
    private String text;
    // removing a post removes its comments; no cascaded merge, so stale comments are not written back
    @OneToMany(mappedBy="postId", cascade=CascadeType.REMOVE)
    private List<Comment> comment;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<Comment> getComment() {
        return comment;
    }

    // the select in comment_edit finds the chosen post by its id
    public boolean equals(Object o) {
        // A post without an id equals no other post; two saved posts are equal exactly when their
        // ids match.
        return o instanceof Post && id != null && id.equals(((Post) o).getId());
    }

    /**
     * Consistent with equals: equal ids give equal hashes, and every unsaved post hashes to 0.
     */
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * The title is the text shown for a post, as in the "Post: Parent" detail line and the select
     * options the tests pick by text.
     */
    public String toString() {
        return title;
    }
}
