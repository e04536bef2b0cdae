/*
 * Backs the comment pages of a JSF application: each action works through the injected
 * EntityManager and UserTransaction, queues a user message, and returns an outcome string naming
 * the next view. The comment field is the form's working object. createSetup gives it a new
 * Comment, detailSetup and editSetup load it by the request's id parameter, and create and edit
 * write it back. create also ties the comment to the post held by the session's "post"
 * PostController and replaces that controller's post, so a post must already be selected there.
 * Failures roll back and are reported through PostController.addErrorMessage.
 */
package demo;

import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.servlet.http.HttpServletRequest;
import javax.transaction.UserTransaction;

public class CommentController {

    /**
     * Working object shared between setup and action calls; it stays null until createSetup,
     * detailSetup, editSetup or setComment sets it.
     */
    private Comment comment;
   
    /**
     * Container-injected JTA transaction; each write below is bracketed by begin and commit on it.
     */
    @Resource
    private UserTransaction utx;
    @PersistenceContext(unitName="newdemo")
    private EntityManager em;

    public CommentController() {
    }

    public String createSetup() {
        comment = new Comment();
        return "comment_create";
    }
    
    
    
    public String create() {
        
        // Reads the PostController stored under the session key "post". If none is stored,
        // post_ctlr is null and the next line throws outside the try, before any write.
        PostController post_ctlr = (PostController) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("post");
        Post post = post_ctlr.getPost();
        comment.setPostId(post);
        
        /* STORE INFORMATIONS ON DB */
        try {
            // Two separate transactions. The first persists the comment. The second merges the
            // post after the comment is added to its collection, and the merged instance replaces
            // the controller's post so later pages see the managed copy.
            utx.begin();
            em.persist(comment);
            utx.commit();
            post.getComment().add(comment);
            utx.begin();
            post = em.merge(post);
            post_ctlr.setPost(post);
            utx.commit();
            addMessage("Comment was successfully created.");
            
        } catch (Exception ex) {
            try {
        
                // Rollback can itself throw, for example when no transaction is active after a
                // commit; that is swallowed so the original exception is the one reported.
                utx.rollback();
            } catch (Exception e){}
            PostController.addErrorMessage("Comment could not be created.", ex);
        }
        
        //return to post_detail page
        
        return "post_detail";
    }
    
    
    public String detailSetup() {
        setCommentFromRequestParam();
        return "comment_detail";
    }

    public String editSetup() {
        setCommentFromRequestParam();
        return "comment_edit";
    }


    public String edit() {
        try {
            utx.begin();
            // merge returns the managed copy, and keeping it in comment leaves the form holding
            // the saved state.
            comment = em.merge(comment);
            utx.commit();
            addMessage("Comment was successfully updated.");
        } catch (Exception ex) {
            try {
                utx.rollback();
            } catch (Exception e){}
            PostController.addErrorMessage("Comment could not be updated.", ex);
        }
        return "comment_list";
    }

    public String destroy() {
        try {
            utx.begin();
            // The lookup runs inside the transaction, so a missing or non-numeric id throws
            // NumberFormatException, which is caught below and shown as a deletion failure.
            Comment comment = getCommentFromRequestParam();
            comment = em.merge(comment);
            em.remove(comment);
            utx.commit();
            addMessage("Comment was successfully deleted.");
        } catch (Exception ex) {
            try {
                utx.rollback();
            } catch (Exception e){}
            PostController.addErrorMessage("Comment could not be deleted.", ex);
        }
        return "comment_list";
    }
    
    /**
     * Loads a comment by the id request parameter, so ?id=7 finds the Comment with key 7; em.find
     * returns null when no row has that key.
     */
    public Comment getCommentFromRequestParam() {
        FacesContext fc = FacesContext.getCurrentInstance();
        ExternalContext ec = fc.getExternalContext();
        HttpServletRequest request = (HttpServletRequest)ec.getRequest();
        String param = request.getParameter("id");
        Integer id = new Integer(param);
        return em.find(Comment.class, id);
    }

    public void setCommentFromRequestParam() {
        setComment(getCommentFromRequestParam());
    }

    /**
     * JPQL query for every Comment, returned as a raw collection.
     */
    public Collection getComments() {
        return em.createQuery("select object(o) from Comment as o").getResultList();
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
    
    // Convenience method to add a message to the request, to be shown to the user.
    public static void addMessage(String msg) {
        FacesMessage facesMsg =
            new FacesMessage (FacesMessage.SEVERITY_INFO, msg,  msg);  
        FacesContext fc = FacesContext.getCurrentInstance(); 
        // A null client id makes this a global message rather than one tied to a component.
        fc.addMessage(null, facesMsg);
    }

    /**
     * Used by CommentConverter to turn a submitted id back into an entity.
     */
    public Comment findComment(Integer id) {
        return em.find(Comment.class, id);   
    }
    
    /**
     * Builds one SelectItem per Post in query order; each item's value is the Post itself, and
     * SelectItem takes its label from that value's toString.
     */
    public SelectItem[] getPostIds() {
        List<Post> l = em.createQuery("select o from Post as o").getResultList();
        SelectItem[] select = new SelectItem[l.size()];
        int i = 0;
        for (Post x : l) {
            select[i++] = new SelectItem(x);           
        }
        return select;
    }
    
}
