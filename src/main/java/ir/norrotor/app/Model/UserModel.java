/*
 * Declares a user model type that has no fields or methods.
 */
package ir.norrotor.app.Model;

public class UserModel {
}
