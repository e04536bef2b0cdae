/*
 * Converts between Post entities and their id strings for JSF components. getAsObject resolves the
 * "post" bean to a PostController and loads the entity by id, and getAsString writes the entity's
 * id.
 */
package demo;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

public class PostConverter implements Converter {

    public PostConverter() {
    }

    public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
        PostController controller =
            (PostController) facesContext.getApplication().getELResolver().
            getValue(facesContext.getELContext(), null, "post");
        // A null or non-numeric value throws NumberFormatException; an id with no row yields null
        // from findPost.
        Integer id = new Integer(value);
        return controller.findPost(id);
    }

    public String getAsString(FacesContext facesContext, UIComponent component, Object object) {
        if (object instanceof Post) {
            Post o = (Post) object;
            return "" + o.getId();
        } else {
            throw new IllegalArgumentException("object:" + object + " of type:" + object.getClass().getName() + "; expected type: demo.Post");
        }
    }    
}
