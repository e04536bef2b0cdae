/*
 * Backs the post pages of a JSF application: actions create, update, delete and look up Post
 * entities through the injected EntityManager, with each write in its own UserTransaction, then
 * queue a message and return the outcome string of the next view. The post field is the working
 * object. createSetup gives it a new Post, detailSetup and editSetup load it from the request's id
 * parameter, and create and edit save it. CommentController reads this controller from the session
 * under "post" and replaces its post after adding a comment. The static message helpers are shared
 * with CommentController.
 */
package demo;

import java.util.Collection;

import javax.annotation.Resource;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.servlet.http.HttpServletRequest;
import javax.transaction.UserTransaction;

public class PostController {
    /**
     * Current post for the create, detail and edit pages; CommentController also reads and
     * replaces it when it adds a comment.
     */
    private Post post;
   
    @Resource
    private UserTransaction utx;
    @PersistenceContext(unitName="newdemo")
    private EntityManager em;

    public PostController() {
    }

    public String createSetup() {
        post = new Post();
        return "post_create";
    }
    

    public String create() {
        try {
            utx.begin();
            em.persist(post);
            utx.commit();
            addMessage("Post was successfully created.");
        } catch (Exception ex) {
            try {
                
                // Rollback errors are swallowed so the failure that caused them is the one
                // reported.
                utx.rollback();
            } catch (Exception e){}
            addErrorMessage("Post could not be created.", ex);
        }
        return "post_list";
    }

    
    public String detailSetup() {
        setPostFromRequestParam();
        return "post_detail";
    }
    

    public String editSetup() {
        setPostFromRequestParam();
        return "post_edit";
    }


    public String edit() {
        try {
            utx.begin();
            // Keeps the managed copy returned by merge, so the form reflects what was saved.
            post = em.merge(post);
            utx.commit();
            addMessage("Post was successfully updated.");
        } catch (Exception ex) {
            try {
                utx.rollback();
            } catch (Exception e){}
            addErrorMessage("Post could not be updated.", ex);
        }
        return "post_list";
    }

    public String destroy() {
        try {
            utx.begin();
            // The lookup runs inside the try, so a bad id's NumberFormatException rolls back and
            // is reported as a deletion failure.
            Post post = getPostFromRequestParam();
            post = em.merge(post);
            em.remove(post);
            utx.commit();
            addMessage("Post was successfully deleted.");
        } catch (Exception ex) {
            try {
                
                utx.rollback();
            } catch (Exception e){}
            addErrorMessage("Post could not be deleted.", ex);
        }
        return "post_list";
    }

    public Post getPostFromRequestParam() {
        FacesContext fc = FacesContext.getCurrentInstance();
        ExternalContext ec = fc.getExternalContext();
        HttpServletRequest request = (HttpServletRequest)ec.getRequest();
        String param = request.getParameter("id");
        // For example, ?id=3 loads Post 3. A missing or non-numeric id throws
        // NumberFormatException, and an unknown key yields null.
        Integer id = new Integer(param);
        return em.find(Post.class, id);
    }

    public void setPostFromRequestParam() {
        setPost(getPostFromRequestParam());
    }

    public Collection getPosts() {
        return em.createQuery("select object(o) from Post as o").getResultList();
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }
    
    // Convenience method to add a message to the request, to be shown to the user.
    public static void addMessage(String msg) {
        FacesMessage facesMsg =
            new FacesMessage (FacesMessage.SEVERITY_INFO, msg,  msg);  
        FacesContext fc = FacesContext.getCurrentInstance(); 
        // A null client id makes the message global.
        fc.addMessage(null, facesMsg);
    }

    // Shows a failed action as an error, with its cause as the detail.
    public static void addErrorMessage(String msg, Exception ex) {
        // The summary is msg and the detail is the exception's localized message, which may be
        // null.
        FacesContext.getCurrentInstance().addMessage(null,
            new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, ex.getLocalizedMessage()));
    }

    /**
     * Used by PostConverter to turn a submitted id back into an entity.
     */
    public Post findPost(Integer id) {
        return em.find(Post.class, id);   
    }
    
}
