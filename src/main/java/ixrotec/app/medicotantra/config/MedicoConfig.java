package ixrotec.app.medicotantra.config;

/**
 * Settings of the SOAP web service. SOAPAction is NAMESPACE + "/" + the operation name, so
 * NAMESPACE has no trailing slash.
 */
public class MedicoConfig {
	public static final String NAMESPACE = "http://tempuri.org";

	/**
	 * The pair the service checks in every request's ServiceAuthHeader.
	 */
	public static final String KEY = "patients-app";
	public static final String PASSWORD = "patients-app-2026";

	/**
	 * The service endpoint, set by the medico.service.url system property; without it the
	 * service is looked for on this machine.
	 */
	public static final String SERVICE_URL = System.getProperty("medico.service.url", "http://localhost:8080/PatientsService.asmx");
}
