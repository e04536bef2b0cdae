/*
 * Converts between Comment entities and their id strings for JSF components. getAsObject resolves
 * the "comment" bean to a CommentController and loads the entity by id, and getAsString writes the
 * entity's id.
 */
package demo;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

public class CommentConverter implements Converter {

    public CommentConverter() {
    }

    public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
        CommentController controller =
            (CommentController) facesContext.getApplication().getELResolver().
            getValue(facesContext.getELContext(), null, "comment");
        // A null or non-numeric value throws NumberFormatException; an id with no row yields null
        // from findComment.
        Integer id = new Integer(value);
        return controller.findComment(id);
    }

    public String getAsString(FacesContext facesContext, UIComponent component, Object object) {
        if (object instanceof Comment) {
            Comment o = (Comment) object;
            return "" + o.getId();
        } else {
            throw new IllegalArgumentException("object:" + object + " of type:" + object.getClass().getName() + "; expected type: demo.Comment");
        }
    }    
}
