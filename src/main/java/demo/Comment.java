/*
 * JPA entity for a comment: its text, a generated integer key and a many-to-one link to its post.
 */
package demo;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class Comment {

    @Id
    @GeneratedValue
    private Integer id;
    private String text;
    /**
     * Owning side of the link, since Post maps its comment list by this field's name.
     */
    @ManyToOne
    private Post postId;

    public Integer getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Post getPostId() {
        return postId;
    }

    public void setPostId(Post postId) {
        this.postId = postId;
    }
}
